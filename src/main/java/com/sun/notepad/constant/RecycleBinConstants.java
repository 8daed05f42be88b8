/*
 * Integer constants: a page size of ten and three status codes.
 */
package com.sun.notepad.constant;

public interface RecycleBinConstants {

    public static final int PAGE_SIZE = 10 ;

    public static final int STATUS_NORMAL= 0 ;

    public static final int STATUS_DELETE= 2 ;

    public static final int STATUS_DELETE_PHY = -2 ;
}
