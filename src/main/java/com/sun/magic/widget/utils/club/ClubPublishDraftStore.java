/*
 * Stores club publish drafts as JSON files in a per-user folder under the app's files directory,
 * writing and reading each one through AtomicFile. save stamps the draft id and the update time,
 * read and list parse the files back, and list orders the drafts newest first. keepFile copies
 * local media into a subfolder of the same directory under a name taken from the file's SHA-256
 * hash, so identical content is kept once.
 */
package com.sun.magic.widget.utils.club;

import android.content.Context;
import android.util.AtomicFile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.CacheLog;
import unnamed.ErrorReporter;

public class ClubPublishDraftStore {
    private final Context context;
    private final File directory;

    public ClubPublishDraftStore(Context context) {
        this.context = context.getApplicationContext();
        // When StringUtils.or2 substitutes 0 for a missing user id, drafts go to "club_drafts/0".
        Long userId = StringUtils.or2(LoginUserModel.getUserId2(context), 0L);
        this.directory = new File(context.getFilesDir(), "club_drafts/" + userId);
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
    }

    private File draftFile(String draftId) {
        // Only letters, digits, underscore and hyphen are allowed, 1 to 100 characters, so an id
        // cannot contain path separators or dots. Any other id is reported and yields null.
        if (draftId == null || !draftId.matches("[a-zA-Z0-9_-]{1,100}")) {
            ErrorReporter.report("Invalid draft id");
            return null;
        }
        return new File(this.directory, draftId + ".json");
    }

    public String digest(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        // Two lowercase hex digits per byte give a 64-character string for the 32-byte digest.
        StringBuilder hex = new StringBuilder();
        for (byte value : digest.digest()) {
            hex.append(String.format("%02x", value & 255));
        }
        return hex.toString();
    }

    public String keepFile(String folder, String sourcePath) throws Exception {
        // Remote URLs and empty or null paths are returned unchanged, since there is no local file
        // to copy.
        if (sourcePath == null || sourcePath.isEmpty() || sourcePath.startsWith("http")) {
            return sourcePath;
        }
        File source = new File(sourcePath);
        if (!source.isFile()) {
            CacheLog.log("Draft source missing");
            return null;
        }
        File target = new File(this.directory, folder);
        if (!target.exists() && !target.mkdirs()) {
            CacheLog.log("Cannot create draft folder");
            return null;
        }
        // Takes the text from the last dot: "clip.final.mp4" gives ".mp4", and a name without a
        // dot gets ".bin".
        String suffix = source.getName().contains(".") ? source.getName().substring(source.getName().lastIndexOf(46)) : ".bin";
        File output = new File(target, digest(source) + suffix);
        // The name depends only on the file's content, so an existing file already holds the same
        // bytes and the copy is skipped.
        if (!output.exists()) {
            AtomicFile atomicFile = new AtomicFile(output);
            FileOutputStream outputStream = null;
            try {
                try (FileInputStream inputStream = new FileInputStream(source)) {
                    outputStream = atomicFile.startWrite();
                    byte[] buff = new byte[65536];
                    while (true) {
                        int readed = inputStream.read(buff);
                        if (readed == -1) {
                            break;
                        }
                        outputStream.write(buff, 0, readed);
                    }
                    atomicFile.finishWrite(outputStream);
                }
            } catch (Exception e) {
                // failWrite discards the partial output, so a failed copy leaves no file under the
                // hash name. The exception is still rethrown.
                if (outputStream != null) {
                    atomicFile.failWrite(outputStream);
                }
                throw e;
            }
        }
        return output.getAbsolutePath();
    }

    public JSONObject read(String draftId) {
        try {
            AtomicFile atomicFile = new AtomicFile(draftFile(draftId));
            // A draft that was never saved reads as null rather than as an error.
            if (!atomicFile.getBaseFile().exists()) {
                return null;
            }
            return JSON.parseObject(new String(atomicFile.readFully(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            AppUtils.doException(this.context, getClass().getSimpleName(), e);
            return null;
        }
    }

    /**
     * Synchronized so that concurrent saves on this instance do not interleave their writes.
     */
    public synchronized void save(String draftId, JSONObject draft) {
        AtomicFile atomicFile = null;
        FileOutputStream outputStream = null;
        try {
            atomicFile = new AtomicFile(draftFile(draftId));
            // Writes into the caller's object, so the passed draft carries the new draftId and
            // updatedAt afterwards.
            draft.put("draftId", draftId);
            draft.put("updatedAt", System.currentTimeMillis());
            outputStream = atomicFile.startWrite();
            outputStream.write(JSON.toJSONString(draft).getBytes(StandardCharsets.UTF_8));
            atomicFile.finishWrite(outputStream);
        } catch (Exception e) {
            if (outputStream != null) {
                atomicFile.failWrite(outputStream);
            }
            AppUtils.doException(this.context, getClass().getSimpleName(), e);
        }
    }

    public List<JSONObject> list() {
        List<JSONObject> result = new ArrayList<>();
        File[] files = this.directory.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                // Strips the extension to recover the id, then reuses read, so unreadable files
                // are reported there and skipped here.
                JSONObject draft = read(file.getName().replace(".json", ""));
                if (draft != null) {
                    result.add(draft);
                }
            }
        }
        // newest drafts first
        result.sort(Comparator.comparingLong((JSONObject object) -> object.getLongValue("updatedAt")).reversed());
        return result;
    }

    public void remove(String draftId) {
        File file = draftFile(draftId);
        if (file != null) {
            // AtomicFile.delete removes the draft file together with any backup left by an
            // interrupted write.
            new AtomicFile(file).delete();
        }
    }
}
