/*
 * Looks up one recommended-user slot's layout, name and avatar views once, from a root view, by
 * the ids the caller passes.
 */
package com.sun.sentence.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.cus.view.IndexLinearLayout;

/** The views of one recommended user slot of the sentence home page. */
public class RecommendUserModel {
    public IndexLinearLayout rmd_layout;
    public TextView rmd_name;
    public ImageView rmd_avatar;
    /**
     * The constructor never sets userid; the caller fills it once it knows which user the slot
     * shows.
     */
    public String userid;

    /**
     * findViewById returns null for an id that is not under root, so a wrong id leaves that field
     * null.
     */
    public RecommendUserModel(View root, int layoutId, int nameId, int avatarId) {
        rmd_layout = root.findViewById(layoutId);
        rmd_name = root.findViewById(nameId);
        rmd_avatar = root.findViewById(avatarId);
    }
}
