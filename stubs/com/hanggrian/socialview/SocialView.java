package com.hanggrian.socialview;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for SocialView's common interface (com.hanggrian.socialview.SocialView): hashtags only. */
public interface SocialView {
    Pattern HASHTAG = Pattern.compile("#(\\w+)");

    interface OnClickListener {
        void onClick(SocialView view, CharSequence text);
    }

    void setOnHashtagClickListener(OnClickListener listener);

    /** The hashtags of the text, without '#'. */
    List<String> getHashtags();

    static List<String> hashtags(CharSequence text) {
        List<String> list = new ArrayList<>();
        if (text == null) return list;
        Matcher m = HASHTAG.matcher(text);
        while (m.find()) list.add(m.group(1));
        return list;
    }
}
