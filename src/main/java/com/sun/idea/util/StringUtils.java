/*
 * Static string helpers that mostly tolerate null by returning the input, an empty string, null or
 * a supplied fallback. They cover emptiness and equality checks, trimming and truncation, masking,
 * random digit strings, charset checks and exception-to-text conversion. URL encoding and decoding
 * use UTF-8, with a branch for the Charset overloads available from API 33. A few methods expect
 * non-null input or let exceptions escape: decodeStr, toInteger, checkISO, toUTF8, delHtmlTag and
 * appendQuery.
 */
package com.sun.idea.util;

import android.os.Build;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import unnamed.LogUtils;
import unnamed.IoUtils;

public class StringUtils {
    public static StringBuilder append(StringBuilder builder, String... args) {
        // A null array is skipped, but a null element is appended as the text "null".
        if (args != null) {
            for (String str : args) {
                builder.append(str);
            }
        }
        return builder;
    }

    /**
     * appendQuery
     */
    public static String appendQuery(String url, String query) {
        // '&' is the separator when the url already has a query part; otherwise '?' starts one.
        if (url.contains("?")) {
            return LogUtils.joinWith(url, "&", query);
        }
        return LogUtils.joinWith(url, "?", query);
    }


    /**
     * 通过Random方法生成指定长度的随机数,可以重复
     */
    public static String appendRandomNumber(StringBuilder sb, int length) {
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // Each call draws digits 0 to 9 from a fresh Random. The returned string includes
            // whatever the builder held before, and a length of 0 or less appends nothing.
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }


    /**
     * 判断字符串编码是否为ISO8859-1编码
     *
     * @return boolean
     */
    public static boolean checkISO(String theString) throws UnsupportedEncodingException {
        boolean result = false;
        String compareString = null;
        // Characters outside ISO8859-1 are replaced during encoding, so the round trip differs and
        // the check fails: "€" gives false while "é" gives true.
        compareString = new String(theString.getBytes("ISO8859-1"), "ISO8859-1");
        if (theString.equals(compareString)) {
            result = true;
        }

        return result;
    }

    /**
     * 字符串解码方法
     */
    public static String decode(String str) {
        try {
            // API 33 and above use the Charset overload; older levels use the charset-name form.
            // Malformed input such as a lone "%" throws and is caught below, so the input is
            // returned unchanged. '+' decodes to a space.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return URLDecoder.decode(str, StandardCharsets.UTF_8);
            } else {
                return URLDecoder.decode(str, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * 字符串解码方法
     */
    public static String decodeStr(String str) throws UnsupportedEncodingException {
        // Unlike decode, errors propagate to the caller.
        return URLDecoder.decode(str, "UTF-8");
    }

    public final static String delHtmlTag(String paramString) {
        // Removes every run from '<' to the next '>', so "<b>hi</b>" becomes "hi". Entities such
        // as &amp; are left as they are, and null throws.
        return paramString.replaceAll("<[^>]+>", "");
    }

    public static String emptyString(String text) {
        return text == null ? "" : text;
    }

    /**
     * 字符串URL编码方法
     */
    public static String encode(String str) {
        try {
            // Spaces become '+' and non-ASCII characters are percent-encoded as UTF-8 bytes. On
            // failure the input is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return URLEncoder.encode(str, StandardCharsets.UTF_8);
            } else {
                return URLEncoder.encode(str, "UTF-8");
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return str;
    }

    /**
     * 判断两个字符串是相等
     * Objects.equals(p1, p2)
     */
    public static boolean eq(String p1, String p2) {
        return Objects.equals(p1, p2);
    }

    /**
     * 判断两个字符串是相等(先trimToNull再比较,null和空字符串认为相等)
     */
    public static boolean eq2(String p1, String p2) {
        p1 = trimToNull(p1);
        p2 = trimToNull(p2);
        return Objects.equals(p1, p2);
    }

    public static boolean eqi(String p1, String p2) {
        // Null equals only null; otherwise the comparison ignores case, so "ABC" and "abc" match.
        return Objects.equals(p1, p2) || (p1 != null && p1.equalsIgnoreCase(p2));
    }


    /**
     * 按默认Locale格式化字符串, pattern为null时返回null
     */
    public static String format(String pattern, Object... arguments) {
        if (pattern == null) return null;
        // The default locale affects numbers, so "%.1f" with 1.5 may print "1,5".
        return String.format(Locale.getDefault(), pattern, arguments);
    }


    /**
     * 产生固定长度的随机数字
     */
    public static String generateRandomNumber(int length) {
        StringBuilder result = new StringBuilder(length);
        return appendRandomNumber(result, length);
    }

    public static String getExceptionMsg(Exception e) {
        if (isEmpty(e.getMessage())) {
            // When the message is null or empty, toString gives the class name, followed by the
            // message if there is one.
            return e.toString();
        }
        return e.getMessage();
    }

    /**
     * 异常堆栈转换为字符串
     */
    public static String getExceptionString(Exception ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        try {
            // Writes the full trace, including causes, into the StringWriter. The finally block
            // closes both writers whether or not that succeeds.
            ex.printStackTrace(pw);
            pw.flush();
            sw.flush();
            return sw.toString();
        } finally {
            pw.close();
            try {
                sw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * join
     */
    public static String join(String str1, String str2, String separator) {
        // Empty str2 returns str1 even when str1 is null. Otherwise separator goes between the two.
        if (isEmpty(str2)) return str1;
        // Empty str1 with non-empty str2 returns str2 alone, so no separator is added at either
        // end.
        if (isEmpty(str1)) return str2;
        return IoUtils.concatStrings(str1, separator, str2);
    }
    /**
     * 尾部suffixSize个字符替换为*
     */
    public static String maskTail(String value, int suffixSize) {
        // Nothing is masked when the value is no longer than suffixSize. For example, "abcdef"
        // with 2 gives "abcd**", and "ab" with 2 stays "ab".
        if (isEmpty(value) || suffixSize <= 0 || value.length() <= suffixSize) return value;
        int prefixSize = value.length() - suffixSize;
        StringBuilder sb = new StringBuilder(value.length());

        // prefix
        sb.append(value, 0, prefixSize);

        // masked
        for (int i = 0; i < suffixSize; i++) {
            sb.append('*');
        }

        return sb.toString();
    }

    /**
     * str1为null或空字符串时返回str2
     */
    public static String or(String str1, String str2) {
        return str1 == null || str1.isEmpty() ? str2 : str1;
    }

    /**
     * 两者都为null时返回空字符串, 否则str1为null或空字符串时返回str2
     */
    public static String orEmpty(String str1, String str2) {
        if (str1 == null && str2 == null) return "";
        if (str1 == null || str1.isEmpty()) return str2;
        return str1;
    }

    public static <T, V> void setNonNull(T obj, V value, BiConsumer<T, V> method) {
        // The consumer runs only when object, value and consumer are all non-null.
        if (obj != null && value != null && method != null) method.accept(obj, value);
    }

    public static String substr(String text, int length) {
        if (text != null && text.length() > length) {
            // Cuts by UTF-16 char count.
            text = text.substring(0, length);
        }
        return text;
    }

    /**
     * 截取字符串-超过的部分用... 显示
     */
    public static String substrEllipsis(String text, int length) {
        if (text == null || text.isEmpty()) return text;
        if (text.length() > length) {
            // The result can be up to length + 3 chars: "abcdef" with 3 gives "abc...".
            return text.substring(0, length).concat("...");
        }
        return text;
    }

    /**
     * toInteger
     */
    public static Integer toInteger(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // No trimming or catch here, so " 5" or "x" throws NumberFormatException.
        return Integer.valueOf(text);
    }

    public static String toLowerCase(String text) {
        if (text == null) return null;
        // Uses the default locale, which changes some letters, such as 'I' under a Turkish locale.
        return text.toLowerCase();
    }


    public static String toStr(CharSequence cs) {
        if (cs == null) return "";
        return cs.toString();
    }

    public static String toUTF8(String str) throws UnsupportedEncodingException {
        // Treats each char as one byte and decodes those bytes as UTF-8, recovering UTF-8 text
        // that had been read as ISO8859-1: "Ã©" becomes "é".
        return new String(str.getBytes("ISO8859-1"), StandardCharsets.UTF_8);
    }


    public static String toUpperCase(String text) {
        if (text == null) return null;
        return text.toUpperCase();
    }

    public static String trim(String text) {
        if (text == null) return "";
        return text.trim();
    }

    public static String trimToNull(String text) {
        // Emptiness is checked before trimming, so "  " becomes "" rather than null; only null and
        // "" give null.
        return text == null || text.isEmpty() ? null : text.trim();
    }

    public static <T> T or(T obj, Supplier<T> other) {
        // The supplier is called only when obj is null, so a costly default is built lazily.
        return obj == null ? other.get() : obj;
    }

    public static String toStr(Integer num) {
        return num == null ? "" : num.toString();
    }

    public static String toStr(Long num) {
        return num == null ? "" : num.toString();

    }

    public static String toStr(Object num) {
        return num == null ? "" : num.toString();
    }

    /**
     * str1为null时返回str2
     */
    public static <T> T or2(T str1, T str2) {
        // Only null triggers the fallback; an empty string is returned as-is, unlike or(String,
        // String).
        return str1 == null ? str2 : str1;
    }
}
