/*
 * Classifies integer timing modes: isRepeatTimingMode accepts 3 through 8 inclusive, and
 * timingModeToRepeatType maps 3 through 10 to fixed type codes, returning null for any other
 * value.
 */
package com.sun.idea.util.countdown;

public class CountdownUtils {

    public static boolean isRepeatTimingMode(int i) {
        return i >= 3 && i <= 8;
    }

    public static String timingModeToRepeatType(int i) {
        switch (i) {
            case 3:
                return "MM";
            case 4:
                return "MW1";
            case 5:
                return "MW2";
            case 6:
                return "MW3";
            case 7:
                return "MW4";
            case 8:
                return "MW5";
            case 9:
                return "MW6";
            case 10:
                return "MW7";
            default:
                return null;
        }
    }
}
