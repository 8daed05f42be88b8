/*
 * A club widget's title and preview image url, a boxed status with its display name, an integer
 * version, and publish and update times.
 */
package com.sun.common.model.vo.club;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ClubWidgetInfoVo {
    private String widgetTitle;
    private String previewImgUrl;
    private Integer status;
    private String statusName;
    private Integer versionInt;
    private String publishTime;
    private String updateTime;
}
