/*
 * A shared Base64 helper over android.util.Base64: it encodes to one unbroken line and decodes
 * back to bytes.
 */
package com.sun.idea.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 without line breaks. */
public class Base64Util {
    private static final Base64Util INSTANCE = new Base64Util();

    public static Base64Util getInstance() { return INSTANCE; }

    public String encode(byte[] data) { return Base64.encodeToString(data, Base64.NO_WRAP); }

    /** The UTF-8 bytes of s, encoded. */
    public String encode(String s) { return encode(s.getBytes(StandardCharsets.UTF_8)); }

    /**
     * Malformed input makes android.util.Base64 throw IllegalArgumentException.
     */
    public byte[] decode(String s) { return Base64.decode(s, Base64.DEFAULT); }
}
