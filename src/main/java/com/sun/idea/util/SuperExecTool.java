/*
 * Launches a command as a separate process, reads all of its standard output as text, and returns
 * it trimmed. It returns null if starting or reading throws an IOException. getProp builds an
 * Android getprop command for one property name and returns that output.
 */
package com.sun.idea.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SuperExecTool {
    private static final String TAG = "SuperExecTool";

    public static String do_exec(String cmd) {
        String result = null;
        Process process = null;
        BufferedReader bufferedReader = null;
        InputStream in = null;
        try {
            // Runtime.exec(String) splits the command on whitespace and runs it without a shell,
            // so pipes and quoting are not interpreted. Standard error is not read.
            process = Runtime.getRuntime().exec(cmd);
            in = process.getInputStream();
            if (in != null) {
                bufferedReader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[1024];
                int ret;
                // Reading until -1 blocks until the process closes its standard output.
                while ((ret = bufferedReader.read(buf)) != -1) {
                    sb.append(buf, 0, ret);
                }
                // Output with nothing but whitespace becomes an empty string, not null.
                result = sb.toString().trim();
            }

        } catch (IOException io) {
            AppUtils.printStackTrace(io);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            if (process != null) {
                try {
                    // Destroying the process after its output is consumed ends it if it is still
                    // running.
                    process.destroy();
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }
        return result;
    }

    public static String getProp(String cmd) {
        return do_exec("getprop " + cmd);
    }

}
