/*
 * Static helpers for hashtags in post text: extracting tags from content, adding or stripping the
 * leading "#", and inserting "#" into an EditText.
 */
package com.sun.magic.widget.utils.club;

import android.widget.EditText;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.view.EditTextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashtagUtils {

    /**
     * A tag is "#" followed by 1 to 30 characters that are not "#", whitespace or common Chinese
     * or ASCII punctuation. A longer run matches only its first 30 characters.
     */
    private static final Pattern HASHTAG_PATTERN = Pattern
            .compile("#([^#\\s，。！？、,.!?]{1,30})");

    public static List<String> extractHashtags(String content) {
        LinkedHashSet<String> tags = new LinkedHashSet<>();
        Matcher matcher = HASHTAG_PATTERN
                .matcher(content != null ? content : "");
        // The set drops repeats while keeping first-seen order, and collection stops at 10
        // distinct tags, so "#a #b #a" gives [a, b].
        while (matcher.find() && tags.size() < 10) {
            tags.add(matcher.group(1));
        }
        return new ArrayList<>(tags);
    }

    public static boolean isHashtag(String text) {
        return text != null && text.startsWith("#");
    }

    public static String removeHash(String text) {
        return text != null && text.startsWith("#") ? text.substring(1) : text;
    }

    public static String insertHashtag(String text) {
        if (text == null || text.isEmpty() || text.startsWith("#"))
            return text;
        return "#" + text;
    }

    public static void insertHashtagSymbol(EditText editText, boolean openKeyboard) {
        if (editText == null) return;

        // 插入 #
        EditTextUtils.insertText(editText, "#");

        if (openKeyboard) {
            // 开启键盘
            AppUtils.showSoftInputFast(editText);
        }
    }
}
