/*
 * Loads and saves the club category list for one resource type as JSON. The widget type "W" goes
 * through ClubConfig's widget home tab, while other types share the "club_categories" preferences
 * file under the key chosen by getDictKey. getCategories and save use the same routing, so a saved
 * list is read back from the same place.
 */
package com.sun.magic.widget.utils.club;

import android.content.Context;

import com.sun.common.model.entity.MDictBiz;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.configs.ClubConfig;

import java.util.ArrayList;
import java.util.List;

public class ClubCategoryUtils {
    private final Context context;
    private final String resourceType;

    public ClubCategoryUtils(Context context, String resourceType) {
        // Holds the application context so the instance does not keep an Activity alive.
        this.context = context.getApplicationContext();
        this.resourceType = resourceType;
    }

    public List<MDictBiz> getCategories() {
        try {
            Context context = this.context;
            // A missing preference yields "[]", which parses to no categories.
            String value = "W".equals(this.resourceType) ? ClubConfig.getInstance(context).getClubWidgetHomeTab() : context.getSharedPreferences("club_categories", 0).getString(getDictKey(), "[]");
            List<MDictBiz> dicts = FastJsonUtil.toList(value, MDictBiz.class);
            List<MDictBiz> result = new ArrayList<>();
            if (dicts != null) {
                for (MDictBiz dict : dicts) {
                    if (dict != null) {
                        // Skips null entries, entries without a dictValue and the "home" entry.
                        if (StringUtils.isNotEmpty(dict.getDictValue()) && !"home".equals(dict.getDictValue())) {
                            result.add(dict);
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            AppUtils.doException(this.context, getClass().getSimpleName(), e);
            // Parse or storage failures are reported and turn into an empty list rather than
            // propagating.
            return new ArrayList<>();
        }
    }

    public String getDictKey() {
        if ("W".equals(this.resourceType))
            return "CLUB_WIDGET_HOME_TAB";
        if ("DESKTOP_PLAN".equals(this.resourceType))
            return "CLUB_DESKTOP_PLAN_CATEGORY";
        if ("WALLPAPER".equals(this.resourceType))
            return "CLUB_WALLPAPER_CATEGORY";
        if ("LED_DISPLAY".equals(this.resourceType))
            return "CLUB_LED_DISPLAY_CATEGORY";
        // Unrecognized resource types fall through to this value.
        return "";
    }

    public String getName(MDictBiz biz) {
        // Picks the localized name through LangUtils.trans and falls back to the plain dictName
        // through StringUtils.or.
        return StringUtils.or(LangUtils.trans(biz.getDictName(), biz.getDictNameEn(), biz.getDictNameTw()), biz.getDictName());
    }

    public void save(String json) {
        if ("W".equals(this.resourceType)) {
            ClubConfig.getInstance(context).setClubWidgetHomeTab(json);
        } else {
            this.context.getSharedPreferences("club_categories", 0).edit().putString(getDictKey(), json).apply();
        }
    }
}
