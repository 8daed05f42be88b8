/*
 * Accepts every directory and any file whose name ends, ignoring case, with a dot and one of the
 * stored extensions.
 */
package com.sun.fileselector;

import java.io.File;
import java.io.FileFilter;

/**
 * Browsing filter: keeps folders (to walk into) and files with one of the given extensions.
 */
public class FileExtendFilter implements FileFilter {
    protected final String[] extensions;

    public FileExtendFilter(String[] extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || hasExtension(file.getName());
    }

    protected boolean hasExtension(String name) {
        // Extensions are given without the dot, which is added here: "Photo.JPG" matches "jpg",
        // while an entry of ".jpg" would need two dots in the name; an empty array accepts only
        // directories.
        String lower = name.toLowerCase();
        for (String ext : extensions) {
            if (lower.endsWith("." + ext.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
