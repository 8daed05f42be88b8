/*
 * Maps sentence categories between list positions, dictionary codes and display names. Every
 * lookup calls getCategories again, which returns the cached server list when it has entries and
 * otherwise builds a list from two bundled string arrays. refreshFromServer replaces the cached
 * list, so a position a caller saved earlier can name a different category after a refresh.
 * Display names pass through LangUtils.trans over the three name fields of each entry.
 */
package com.sun.sentence.util;

import android.content.Context;

import com.sun.common.constant.dict.DictBizKey;
import com.sun.common.model.entity.MDictBiz;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.Result;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.constant.UL;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.CacheDataConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The sentence categories: the server's dictionary list (QUOTE_CATEGORYS) once fetched, else the
 * bundled titles and codes. Positions are those of this list.
 */
public class SentenceCategoryHelper {

    public static List<MDictBiz> getCategories(Context context) {
        // Only a list with at least one entry counts as fetched, so an empty cached list also
        // falls back to the bundled categories.
        List<MDictBiz> list = CacheDataConfig.getInstance(context).getSentenceCategoryList();
        if (list != null && !list.isEmpty()) {
            return list;
        }
        // The two arrays are paired by index, so codes must have at least as many entries as
        // names, or codes[i] throws ArrayIndexOutOfBoundsException.
        String[] names = context.getResources().getStringArray(R.array.sentence_category_titles);
        String[] codes = context.getResources().getStringArray(R.array.sentence_category_values);
        // The fallback list is rebuilt on every call and never cached; its entries carry only the
        // base name and value, and the En and Tw names stay null.
        list = new ArrayList<>(names.length);
        for (int i = 0; i < names.length; i++) {
            MDictBiz biz = new MDictBiz();
            biz.setDictName(names[i]);
            biz.setDictValue(codes[i]);
            list.add(biz);
        }
        return list;
    }

    private static String name(MDictBiz biz) {
        // Every display name goes through this method, so the list shows the same text that
        // getNameByCode returns.
        return LangUtils.trans(biz.getDictName(), biz.getDictNameEn(), biz.getDictNameTw());
    }

    public static List<String> getCategoryDisplayNames(Context context) {
        List<String> names = new ArrayList<>();
        for (MDictBiz biz : getCategories(context)) {
            names.add(name(biz));
        }
        return names;
    }

    /** The code at the position, null when out of range. */
    public static String getCodeByPosition(Context context, int position) {
        List<MDictBiz> list = getCategories(context);
        // The range check guards both ends: with three categories, positions 3 and -1 both return
        // null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position).getDictValue() : null;
    }

    /** The position of the code, -1 when unknown. */
    public static int getPositionByCode(Context context, String code) {
        List<MDictBiz> list = getCategories(context);
        for (int i = 0; i < list.size(); i++) {
            // Compares each entry's value with code, so a null code matches nothing and the method
            // returns -1.
            if (list.get(i).getDictValue().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /** The display name of the code, null when unknown. */
    public static String getNameByCode(Context context, String code) {
        int position = getPositionByCode(context, code);
        // The position indexes a fresh getCategories result, which agrees with the search as long
        // as the cache does not change between the two calls.
        return position < 0 ? null : name(getCategories(context).get(position));
    }

    /** The name of the code, else the old category name (categoryid) the sentence carries. */
    public static String getDisplayName(Context context, String code, String categoryid) {
        String name = getNameByCode(context, code);
        // Example: a code that is not in the list and categoryid "Poems" give "Poems"; when both
        // are unknown the result is null.
        return name != null ? name : categoryid;
    }

    /** The code of a category named in any language, null when none has that name. */
    public static String getCodeByName(Context context, String name) {
        for (MDictBiz biz : getCategories(context)) {
            // The name may match the base, English or Tw field of any entry, and the first
            // matching entry wins; a null name never matches.
            if (name != null && (name.equals(biz.getDictName()) || name.equals(biz.getDictNameEn()) || name.equals(biz.getDictNameTw()))) {
                return biz.getDictValue();
            }
        }
        return null;
    }

    /** Fetches the list from the server (blocking) and keeps it; a failed call keeps the old one. */
    public static void refreshFromServer(Context context) {
        // The category code is appended to the dictionary URL; because the call waits for the
        // reply, run it off the UI thread.
        Result result = OkHttpUtils.sendResultPost(UL.DICT_BIZ_LIST_VALUE_BY_CODE_URL + DictBizKey.CODE_QUOTE_CATEGORYS);
        // A successful reply that parses to an empty list is stored as well, and getCategories
        // then serves the bundled categories again.
        if (ResultUtils.isSucceed(result)) {
            CacheDataConfig.getInstance(context).setSentenceCategoryList(FastJsonUtil.toList(ResultUtils.getDataString(result), MDictBiz.class));
        }
    }
}
