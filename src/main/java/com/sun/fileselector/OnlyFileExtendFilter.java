/*
 * Narrows the inherited extension test to regular files, for plain files and for MagicFile alike,
 * so a folder whose name ends in a matching extension is still refused.
 */
package com.sun.fileselector;

import com.sun.common.model.vo.file.MagicFile;

import java.io.File;

/**
 * Keeps only files (no folders) with one of the given extensions.
 */
public class OnlyFileExtendFilter extends FileExtendFilter {

    public OnlyFileExtendFilter(String[] extensions) {
        super(extensions);
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && hasExtension(file.getName());
    }

    /** The same rule for a file that may be a SAF document. */
    public boolean accept2(MagicFile file) {
        return file.isFile() && hasExtension(file.getName());
    }
}
