/*
 * Shows the files of one folder in a ListView and lets the user walk the folder tree.
 * setCurrentDirectory and folder taps both go through updateCurrentDirectory, which stores the
 * folder, rebuilds the list and then tells the listener the path changed. setFileFilter re-lists
 * the same folder right away. refresh refills the list that backs the adapter, and the row text is
 * built from the same File objects. Until a folder is set, the list stays empty.
 */
package com.sun.fileselector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the current folder (folders first, then files, by name, through the file filter);
 * a tap on a folder walks into it, a tap on a file selects it.
 */
public class FileSelectorView extends ListView {

    /**
     * Callbacks of the selector: onSelected fires only for a tap on a non-folder entry.
     * onFilePathChanged fires after every folder change, whether it came from a tap or from code.
     */
    public interface OnFileSelectedListener {
        void onSelected(File selectedFile);

        void onFilePathChanged(File newPathFile);
    }

    /**
     * The adapter's own backing list: refresh clears and refills this instance in place, so it
     * must never be replaced by another list.
     */
    private final List<File> files = new ArrayList<>();
    private final ArrayAdapter<File> adapter;
    private File currentDirectory;
    private FileFilter fileFilter;
    private OnFileSelectedListener listener;

    public FileSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<File>(context, android.R.layout.simple_list_item_1, files) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                android.widget.TextView view = (android.widget.TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                // A trailing slash marks folders, so "docs" is shown as "docs/" and "a.txt" stays
                // "a.txt".
                view.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                return view;
            }
        };
        setAdapter(adapter);
        // The position maps straight into files, the list the adapter draws from. Folders are
        // entered; files go to the listener, or do nothing when no listener is set.
        setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (file.isDirectory()) {
                updateCurrentDirectory(file);
            } else if (listener != null) {
                listener.onSelected(file);
            }
        });
    }

    public File getCurrentDirectory() {
        return currentDirectory;
    }

    public void setCurrentDirectory(File directory) {
        updateCurrentDirectory(directory);
    }

    /** Shows the given folder; null (above the root) is ignored. */
    public void updateCurrentDirectory(File directory) {
        if (directory == null) {
            return;
        }
        currentDirectory = directory;
        refresh();
        // Called after refresh, so the listener already sees the new folder's contents on screen.
        if (listener != null) {
            listener.onFilePathChanged(directory);
        }
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
        refresh();
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        files.clear();
        // listFiles gives null for a folder it cannot read, and a null folder lists nothing. Both
        // cases leave an empty list instead of failing.
        File[] listed = currentDirectory == null ? null
                : fileFilter == null ? currentDirectory.listFiles() : currentDirectory.listFiles(fileFilter);
        if (listed != null) {
            // Folders sort before files, and names compare ignoring case inside each group; for
            // example "Zeta/" comes before "apple.txt", and "apple.txt" before "Banana.txt".
            Arrays.sort(listed, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            files.addAll(Arrays.asList(listed));
        }
        adapter.notifyDataSetChanged();
    }
}
