/*
 * Contract for a component that styles three kinds of link in text: hashtags, mentions and
 * hyperlinks. Each kind has an on/off switch, a single colour and a ColorStateList, a regex
 * Pattern that finds it, a list getter and a click-listener setter. Only hashtags and mentions
 * also take a LinkTextChangedListener. The lists use the raw List type, so their element type is
 * not declared.
 */
package unnamed;

import android.content.res.ColorStateList;

import java.util.List;
import java.util.regex.Pattern;

public interface LinkStyleSettings {
    int getHashtagColor();

    ColorStateList getHashtagColors();

    Pattern getHashtagPattern();

    List getHashtags();

    int getHyperlinkColor();

    ColorStateList getHyperlinkColors();

    Pattern getHyperlinkPattern();

    List getHyperlinks();

    int getMentionColor();

    ColorStateList getMentionColors();

    Pattern getMentionPattern();

    List getMentions();

    boolean isHashtagEnabled();

    boolean isHyperlinkEnabled();

    boolean isMentionEnabled();

    void setHashtagColor(int i);

    void setHashtagColors(ColorStateList colorStateList);

    void setHashtagEnabled(boolean z);

    void setHashtagPattern(Pattern pattern);

    void setHashtagTextChangedListener(LinkTextChangedListener listener);

    void setHyperlinkColor(int i);

    void setHyperlinkColors(ColorStateList colorStateList);

    void setHyperlinkEnabled(boolean z);

    void setHyperlinkPattern(Pattern pattern);

    void setMentionColor(int i);

    void setMentionColors(ColorStateList colorStateList);

    void setMentionEnabled(boolean z);

    void setMentionPattern(Pattern pattern);

    void setMentionTextChangedListener(LinkTextChangedListener listener);

    void setOnHashtagClickListener(LinkClickListener listener);

    void setOnHyperlinkClickListener(LinkClickListener listener);

    void setOnMentionClickListener(LinkClickListener listener);
}
