package com.hanggrian.socialview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.List;

/** Stand-in for SocialView's edit text (com.hanggrian.socialview.SocialEditText): tells the hashtags typed. */
public class SocialEditText extends AppCompatEditText implements SocialView {
    public SocialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the listener; the library calls it on a hashtag tap.
     */
    @Override
    public void setOnHashtagClickListener(SocialView.OnClickListener listener) {
    }

    @Override
    public List<String> getHashtags() {
        return SocialView.hashtags(getText());
    }
}
