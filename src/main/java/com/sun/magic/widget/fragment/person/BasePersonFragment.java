/*
 * Base for the tabs of a personal page. The content kind and the owner id are fixed at
 * construction, while the owner's name and photo URL start null and are filled in through the
 * setters once they are known. Subclasses override onLoad to reload, and the base version ignores
 * the reason it is given.
 */
package com.sun.magic.widget.fragment.person;

import com.sun.sentence.fragment.BaseFragment;

/**
 * A tab of a personal page: the kind of content it lists (searchType) and whose it is (userId), plus the name and
 * photo the page learns later. onLoad is the hook a tab overrides to reload.
 */
public class BasePersonFragment extends BaseFragment {
    public final String searchType;
    private final String userId;
    private String userName, userPhotoUrl;

    public BasePersonFragment(String searchType, String userId) {
        this.searchType = searchType;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    /** Called with a reason to reload; does nothing unless overridden. */
    public void onLoad(String reason) {
    }
}
