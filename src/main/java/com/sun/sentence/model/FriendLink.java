/*
 * A plain Lombok bean for one recommended app; every field is a String with generated accessors.
 */
package com.sun.sentence.model;

import lombok.Getter;
import lombok.Setter;

/** A recommended friend app. */
@Getter
@Setter
public class FriendLink {
    private String name;
    private String pkg;
    private String icon_url;
    private String introduction;
    private String recommend_way;
    private String app_link;
}
