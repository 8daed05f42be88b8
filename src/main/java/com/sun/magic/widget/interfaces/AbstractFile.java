package com.sun.magic.widget.interfaces;

import java.io.File;

import unnamed.DocFile;

/**
 * File operations shared by implementations; the parent is exposed as a DocFile and as a File.
 */
public interface AbstractFile {

    boolean exists();

    boolean isDirectory();

    boolean isFile();

    boolean delete();

    String getName();

    String getPath();

    String getAbsolutePath();

    long length();

    DocFile getParentDocFile();

    File getParentFile();
}
