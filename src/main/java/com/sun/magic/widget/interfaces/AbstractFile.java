package com.sun.magic.widget.interfaces;

import java.io.File;

import androidx.documentfile.provider.DocumentFile;

/**
 * File operations shared by implementations; the parent is exposed as a DocumentFile and as a File.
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

    DocumentFile getParentDocFile();

    File getParentFile();
}
