/*
 * Pulls each hex value that sits between a closing '>' and the next "</" out of a block of Android
 * color-resource XML, runs it through AppUtils.makeDarkColor and writes the alpha-free result back
 * into the text. Each original and converted value is printed, then the rewritten block.
 */
package com.sun.idea.login;

import android.graphics.Color;

import com.sun.idea.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorTest {

    public static void main(){
        String input = "<color name=\"white\">#FFFFFF</color>\n" +
                "    <color name=\"white_dark_s\">#f8f8f8</color>\n" +
                "    <!--真正的透明白-->\n" +
                "    <color name=\"transparent_white_true\">#e1ffffff</color>\n" +
                "    <!--80%白色透明-->\n" +
                "    <color name=\"white_transparent_90\">#E6FFFFFF</color>\n" +
                "    <!--80%白色透明-->\n" +
                "    <color name=\"white_transparent_80\">#CCFFFFFF</color>\n" +
                "    <!--60%白色透明-->\n" +
                "    <color name=\"white_transparent_60\">#99FFFFFF</color>\n" +
                "    <!--50%白色透明-->\n" +
                "    <color name=\"white_transparent_50\">#80FFFFFF</color>\n" +
                "    <!--30%白色透明-->\n" +
                "    <color name=\"white_transparent_30\">#4DFFFFFF</color>";
        // The group cannot hold '<' or '/', so the XML comment lines never match: after "-->" the
        // next '<' opens a tag rather than "</", and only color values are captured.
        Pattern pattern = Pattern.compile(">([^</]+)</");
        // The matcher stays bound to the first input string, so the reassignments of input below
        // never change which values are found.
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            String hex = matcher.group(1);
            System.out.println(hex);
            // Masking with 0x00ffffff drops the alpha byte, so "#E6FFFFFF" ends up with six hex
            // digits and its transparency is lost.
            int color = AppUtils.makeDarkColor(Color.parseColor(hex)) & 0x00ffffff;
            // %n appends a line separator; the trim on the next line strips it again.
            String nohex  = String.format("#%06X%n", color);
            nohex = nohex.trim();
            System.out.println(nohex);
            // replaceFirst reads hex as a regex, and it changes only the first occurrence of that
            // text in the current input.
            input = input.replaceFirst(hex,nohex);
        }
        System.out.println("---------------------");
        System.out.println(input);
    }
}
