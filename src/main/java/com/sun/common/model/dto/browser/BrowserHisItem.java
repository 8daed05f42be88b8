/*
 * A plain bean with Lombok getters and setters, so a JSON mapper can fill and read it; the date
 * stays a string.
 */
package com.sun.common.model.dto.browser;

import lombok.Getter;
import lombok.Setter;

/**
 * One entry of the browser history JSON that MyWebPage writes (title, date, url).
 */
@Getter
@Setter
public class BrowserHisItem {
    private String title;
    private String date;
    private String url;
}
