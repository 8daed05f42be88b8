/*
 * Describes an icon by an Android resource id, a URL string, or both.
 */
package com.sun.magic.widget.model.vo;

import java.io.Serializable;

public class IconResultVo implements Serializable {
    /**
     * -1 means no resource id, which is why isResId compares against -1.
     */
    public int iconResId=-1;
    public String iconUrl;

    public boolean isResId(){
        return iconResId !=-1;
    }

    public boolean isUrl(){
        return iconUrl!=null&&!iconUrl.isEmpty();
    }
}
