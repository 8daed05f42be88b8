/*
 * Maps the string keys of edge-light effects to enum constants, each paired with a display-name
 * string resource. fromKey scans the constants in declaration order for an exact, case-sensitive
 * match and falls back to FLOW. nameResOf relies on that fallback, so it always gets a constant to
 * read a resource from.
 */
package com.sun.magic.widget.model.enums;

import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

public enum EdgeEffectEnum {
    CUTOFF("cutoff", R.string.edge_effect_cutoff),
    /**
     * Also the fallback constant, and its key equals the "flow" default used by the edge
     * configuration models.
     */
    FLOW("flow", R.string.edge_effect_flow),
    COUNTERFLOW("counterflow", R.string.edge_effect_counterflow),
    DUAL("dual", R.string.edge_effect_dual),
    SNAKE("snake", R.string.edge_effect_snake),
    STATIC_MULTI("static_multi", R.string.edge_effect_static_multi),
    DUAL_BREATHE("dual_breathe", R.string.edge_effect_dual_breathe),
    MOTION_BREATHE("motion_breathe", R.string.edge_effect_motion_breathe),
    BREATHE("breathe", R.string.edge_effect_breathe),
    METEOR("meteor", R.string.edge_effect_meteor),
    AURORA("aurora", R.string.edge_effect_aurora),
    PULSE("pulse", R.string.edge_effect_pulse),
    CAMERA_BREATHE("camera_breathe", R.string.edge_effect_camera_breathe),
    CAMERA_SCROLL("camera_scroll", R.string.edge_effect_camera_scroll),
    CAMERA_MULTI("camera_multi", R.string.edge_effect_camera_multi);

    private final String key;
    private final int nameRes;

    EdgeEffectEnum(String key, int nameRes) {
        this.key = key;
        this.nameRes = nameRes;
    }

    /**
     * Null, empty and unknown keys all lead to getDefault(). For example, "meteor" returns METEOR
     * by match, while "Flow" returns FLOW only through the fallback because the comparison is
     * case-sensitive.
     */
    public static EdgeEffectEnum fromKey(String key) {
        if (StringUtils.isNotEmpty(key)) {
            for (EdgeEffectEnum value : values()) {
                if (value.key.equals(key)) {
                    return value;
                }
            }
        }
        return getDefault();
    }

    public static EdgeEffectEnum getDefault() {
        return FLOW;
    }

    /**
     * Needs no null check because fromKey returns either a matched constant or FLOW, never null.
     */
    public static int nameResOf(String key) {
        return fromKey(key).nameRes;
    }

    public String getKey() {
        return key;
    }

    public int getNameRes() {
        return nameRes;
    }
}
