/*
 * Opens the incoming intent's data URI with openSunWeb and closes itself right away, even when no
 * URI is given or opening fails.
 */
package com.sun.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sun.idea.util.MyTool;

/**
 * 通过 openSunWeb 打开外部传入的链接，随后关闭自身
 **/
public class BrowserActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent= getIntent();
            if(null!=intent&&null!=intent.getDataString())
                MyTool.openSunWeb(this,intent.getDataString(),true,true);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this,e);
        }
        finally {
            // Finishing runs whether or not a link was present or the open call threw.
            finish();
        }
    }

}
