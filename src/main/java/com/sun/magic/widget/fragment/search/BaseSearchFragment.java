/*
 * Base class for search tabs that keeps a search type, restored from the fragment arguments, and
 * the current search word, and calls onSearch only when a new non-null word arrives.
 */
package com.sun.magic.widget.fragment.search;

import android.os.Bundle;

import com.sun.idea.util.StringUtils;
import com.sun.sentence.fragment.BaseFragment;

public class BaseSearchFragment extends BaseFragment {

    public String searchType;
    private String word;
    private boolean isClick;

    /**
     * Used by the FragmentManager when it restores this fragment; searchType then comes back from
     * the arguments in onCreate.
     */
    public BaseSearchFragment() {
    }

    public BaseSearchFragment(String searchType) {
        this.searchType = searchType;
        Bundle args = new Bundle();
        args.putString("searchType", searchType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the argument set by the one-argument constructor. The no-argument path expects the
        // arguments to already be set.
        searchType = requireArguments().getString("searchType");
    }

    public String getSearchType() {
        return searchType;
    }

    public String getWord() {
        return word;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * 搜索
     *
     * @param word  搜索词
     * @param click 是否点击事件
     */
    public void setWord(String word, boolean click) {
        // A null word or the same word counts as no change: isClick becomes false and onSearch is
        // not called. Setting "cat" after "dog" with click true sets isClick to true and searches.
        boolean eq = word != null && !StringUtils.eq(word, this.word);
        this.word = word;
        this.isClick = eq && click;
        if (eq) {
            onSearch(word);
        }
    }

    /**
     * Does nothing here; subclasses run their query.
     */
    public void onSearch(String word) {
    }
}
