/*
 * Static helpers that round, convert and format numbers, mapping null inputs to fixed defaults
 * rather than throwing in most methods. BigDecimal values go through setScale with HALF_UP and
 * then toPlainString, so results never use exponent notation. toStr2 and the false branch of
 * toNumString also drop trailing zeros. formatDownloadCount relies on the long overload of
 * toNumString to print the count in ten-thousands. The string parsers differ: getInt and toLong
 * swallow bad input, while getIntNeg lets NumberFormatException escape.
 */
package com.sun.idea.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumUtils {
    /**
     * ceil
     */
    public static int ceil(double num) {
        return (int) Math.ceil(num);
    }

    /**
     * divide
     */
    public static int divide(long num1, long num2) {
        // The quotient is computed in float and rounded half up, so 7/2 gives 4. A zero divisor
        // yields Infinity, -Infinity or NaN, which Math.round turns into Integer.MAX_VALUE,
        // Integer.MIN_VALUE or 0.
        return Math.round((float) num1 / num2);
    }

    /**
     * 空值转换为默认值
     */
    public static long empty(Long value) {
        return value == null ? 0 : value;
    }

    /**
     * floor
     */
    public static int floor(float num1) {
        return (int) Math.floor(num1);
    }


    /**
     * 下载数量显示为几万
     */
    public static String formatDownloadCount(long downloadCount) {
        if (downloadCount < 10000) {
            return String.valueOf(downloadCount);
        }
        // Counts below 10000 were returned as-is above. Larger ones use integer division, so 25999
        // becomes 2 and prints as "2" plus the suffix, with the remainder discarded.
        long v = downloadCount / 10000;
        String monkey = toNumString(v, 2);
        return monkey + "万";
    }

    public static int getInt(String value) {
        if (value == null || value.isEmpty()) return 0;
        try {
            // Surrounding spaces are trimmed before parsing. Any parse failure is logged and
            // mapped to 0, so "abc" and "0" give the same result.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return 0;
        }
    }

    public static int getIntNeg(String num) {
        // Null or empty gives -1, but the text is neither trimmed nor guarded, so " 5" or "x"
        // throws NumberFormatException.
        return StringUtils.isEmpty(num) ? -1 : Integer.parseInt(num);
    }

    /**
     * 转换成为默认值,而不是null
     */
    public static long getLong(Long value) {
        return value != null ? value : 0;
    }


    public static int intVal(float value) {
        // Casting truncates toward zero, so -1.7f gives -1, whereas floor gives -2.
        return (int) value;
    }

    public static int intValue(Integer integer) {
        return integer == null ? 0 : integer;
    }

    /**
     * isGeZero
     */
    public static boolean isGeZero(BigDecimal number) {
        return number != null && number.compareTo(BigDecimal.ZERO) >= 0;
    }

    /**
     * isGtZero
     */
    public static boolean isGtZero(BigDecimal number) {
        return number != null && number.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * isLeZero
     */
    public static boolean isLeZero(BigDecimal number) {
        // Null counts as not positive here and in isLtZero, while isGeZero and isGtZero return
        // false for null.
        return number == null || number.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * isLtZero
     */
    public static boolean isLtZero(BigDecimal number) {
        return number == null || number.compareTo(BigDecimal.ZERO) < 0;
    }

    /**
     * isNumber
     */
    public static boolean isNumber(String in) {
        // The argument must not be null. The pattern allows an optional leading sign followed only
        // by digits, so "1.5" is rejected.
        return in.matches("^[-+]?\\d*$");
    }

    /**
     * round
     */
    public static int round(float num) {
        return Math.round(num);
    }

    public static BigDecimal toBigDecimal(Object arg) {
        if (arg == null) return null;
        if (arg instanceof BigDecimal) return (BigDecimal) arg;
        // Going through String.valueOf keeps the decimal text of a Double, so 0.1 becomes exactly
        // 0.1 rather than its binary expansion. Text that is not a number throws
        // NumberFormatException.
        return new BigDecimal(String.valueOf(arg));
    }

    public static BigDecimal toBigDecimal2(BigDecimal arg) {
        return arg == null ? BigDecimal.ZERO : arg;
    }

    /**
     * toLong
     */
    public static Long toLong(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return Long.valueOf(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * toNumString: {@link #toStr2(BigDecimal, int)}
     */
    public static String toNumString(BigDecimal number, int scale, boolean numberRemoveTailZero) {
        if (number == null) return "0";
        // With the flag true the scaled value keeps its zeros, so 56.0000 at scale 2 gives
        // "56.00"; with false the path below gives "56".
        if (numberRemoveTailZero) return number.setScale(scale, RoundingMode.HALF_UP).toPlainString();
        number = number.setScale(scale, RoundingMode.HALF_UP);
        // A zero is replaced by an unscaled zero so it prints "0" instead of "0.00". Every other
        // value has its trailing zeros stripped, and toPlainString still prints 100 as "100"
        // rather than "1E+2".
        if (number.signum() == 0) {
            number = new BigDecimal(BigInteger.ZERO, 0);
        } else {
            number = number.stripTrailingZeros();
        }
        return number.toPlainString();
    }

    /**
     * percent
     */
    public static int toPercent(float num) {
        // Math.round rounds halves up, so 0.125f gives 13, whereas toPercentStr uses
        // DecimalFormat's default half-even rounding and prints "12%".
        return Math.round(num * 100);
    }

    /**
     * toPercentStr
     */
    public static String toPercentStr(float num) {
        DecimalFormat decimalFormat = new DecimalFormat("0%");
        return decimalFormat.format(num);
    }

    /**
     * 大数字(可以是金额),转换成为字符串: toNumString:
     *
     * @param amount 例如: {@code 0.0056}, {@code 56.0000}
     * @see #toNumString(BigDecimal, int, boolean)
     */
    public static String toStr2(BigDecimal amount, int scale) {
        if (amount == null) return "0";
        // Example: 0.0056 at scale 2 rounds half up to 0.01 and prints "0.01", while 56.0000
        // prints "56".
        amount = amount.setScale(scale, RoundingMode.HALF_UP);
        if (amount.signum() == 0) {
            amount = new BigDecimal(BigInteger.ZERO, 0);
        } else {
            amount = amount.stripTrailingZeros();
        }
        return amount.toPlainString();
    }

    /**
     * toNumString: {@link #toNumString(BigDecimal, int, boolean)}
     */
    public static String toString(BigDecimal amount, int scale) {
        if (amount == null) return "0";
        // Unlike toStr2 the trailing zeros stay, so 56 at scale 2 prints "56.00".
        return amount.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * turnZero
     */
    public static int turnZero(int num) {
        // Negative values are clamped to 0.
        return Math.max(num, 0);
    }

    public static int intVal(long value) {
        // Narrowing keeps only the low 32 bits of the long.
        return (int) value;
    }

    public static int getIntNeg(Integer intValue) {
        return intValue == null ? -1 : intValue;
    }


    public static String toString(BigDecimal bigDecimal) {
        if (bigDecimal == null) return null;
        return bigDecimal.toPlainString();
    }

    public static int getInt(Integer intValue) {
        return intValue == null ? 0 : intValue;
    }

    /**
     * 数值格式化
     */
    public static String toNumString(long num, int maxFractionDigits) {
        // Uses the default locale's number format with grouping turned off, so no thousands
        // separators appear. The fraction-digit limit has no effect on a long argument.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(maxFractionDigits);
        nf.setGroupingUsed(false);
        return nf.format(num);
    }


}
