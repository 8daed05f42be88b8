package com.sun.common.constant;

/**
 * Storage prefixes nest under "club", giving "club/img" and "club/files".
 */
public interface OssKey {

    // club oss path
    String PATH_CLUB = "club";
    // club oss path
    String PATH_CLUB_IMG = PATH_CLUB + "/img";
    // club files
    String PATH_CLUB_FILES = PATH_CLUB + "/files";
}
