/*
 * Helpers for to-do records: one turns a stored target date into display text, the other builds a
 * lowercase client id from the device brand, the model, the current time in milliseconds and six
 * random digits.
 */
package com.sun.notepad.todo.database;

import android.content.Context;
import android.os.Build;

import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

import java.util.Random;

public class NoteUtils {
    public static String formatTargetDate(Context context, String target_date) {
        // "-1" maps to the everyday label, and null or values shorter than 4 characters become "".
        // Any other value is returned unchanged.
        if ("-1".equals(target_date)){
            target_date = context.getString(R.string.everyday);
        }else if (target_date == null || target_date.length() < 4){
            target_date = "";
        }
        return target_date;
    }

    public static synchronized String getNewCID() {
        StringBuilder sb = new StringBuilder(70);
        sb.append(StringUtils.trim(Build.BRAND));
        sb.append("_");
        sb.append(StringUtils.trim(Build.MODEL));
        sb.append("_");
        sb.append(System.currentTimeMillis());
        sb.append("_");
        Random random = new Random();
        for (int i = 0; i < 6; i++){
            sb.append(random.nextInt(10));
        }
        String cid = sb.toString();
        // The id is capped at 70 characters, so a long brand and model can cut off the time or the
        // random digits.
        if (cid.length() > 70){
            cid = cid.substring(0 , 70);
        }
        return cid.toLowerCase();
    }
}
