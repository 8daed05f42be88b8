package com.sun.notepad.constant;

/**
 * Adding or reordering constants changes their ordinal() values.
 */
public enum DataType {
    NOTE, TODO, COUNTDOWN
}
