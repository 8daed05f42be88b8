/*
 * Wraps a password-based jasypt text encryptor: encode encrypts a string and then Base64-encodes
 * the encrypted text in line-broken form, and dncode undoes both steps. The password is set once
 * at construction, so decoding needs an instance built with the same password that encoded the
 * text.
 */
package com.sun.idea.util.encrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Base64;

import org.jasypt.util.text.BasicTextEncryptor;

public class EncTool {
    private final BasicTextEncryptor enc = new BasicTextEncryptor();

    public EncTool(String str) {
        this.enc.setPassword(str);
    }

    public String encode(String str) {
        if (str == null) {
            return null;
        }
        int i;
        byte[] bytes = this.enc.encrypt(str).getBytes();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        // 57 input bytes give exactly 76 Base64 characters, so each full chunk becomes one output
        // line; since 57 is a multiple of 3, padding can appear only in the final chunk.
        byte[] buffer = new byte[57];
        try {
            // The PrintStream writes into the same byte buffer, so println puts the line separator
            // between encoded chunks.
            PrintStream out = new PrintStream(byteArrayOutputStream);
            int length;
            do {
                length = 0;
                while (length < 57 && (i = byteArrayInputStream.read()) != -1) {
                    buffer[length] = (byte) i;
                    length++;
                }
                // A zero-length read ends the loop; e.g. 114 encrypted bytes give two 76-character
                // lines, each followed by a separator, and then return here, while 120 bytes give
                // 76, 76 and 8 characters.
                if (length == 0) {
                    return byteArrayOutputStream.toString("8859_1");
                }
                int offset = 0;
                while (offset < length) {
                    i = offset + 3;
                    if (i <= length) {
                        byteArrayOutputStream.write(Base64.getEncoder().encode(Arrays.copyOfRange(buffer, offset, i)));
                    } else {
                        byteArrayOutputStream.write(Base64.getEncoder().encode(Arrays.copyOfRange(buffer, offset, length)));
                    }
                    offset = i;
                }
                if (length >= 57) {
                    out.println();
                }
            } while (length >= 57);
            return byteArrayOutputStream.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    public String dncode(String str) throws Exception {
        if (str == null) {
            return null;
        }
        synchronized (this) {
            // Base64 in lines; the line breaks are skipped.
            return this.enc.decrypt(new String(Base64.getMimeDecoder().decode(str)));
        }
    }
}
