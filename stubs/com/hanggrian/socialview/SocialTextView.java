package com.hanggrian.socialview;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;
import java.util.regex.Matcher;

/** Stand-in for SocialView's text view (com.hanggrian.socialview.SocialTextView): its hashtags are links that call the listener. */
public class SocialTextView extends AppCompatTextView implements SocialView {
    private SocialView.OnClickListener hashtagListener;

    public SocialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnHashtagClickListener(SocialView.OnClickListener listener) {
        hashtagListener = listener;
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(getText());
    }

    @Override
    public List<String> getHashtags() {
        return SocialView.hashtags(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Without a listener the text is set unmarked in this stub, unlike SocialView, which still
        // colours the hashtags it finds.
        if (text == null || hashtagListener == null) {
            super.setText(text, type);
            return;
        }
        SpannableString s = new SpannableString(text);
        Matcher m = HASHTAG.matcher(text);
        while (m.find()) {
            String tag = m.group(1);
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    hashtagListener.onClick(SocialTextView.this, tag);
                }
            }, m.start(), m.end(), 0);
        }
        super.setText(s, BufferType.SPANNABLE);
    }
}
