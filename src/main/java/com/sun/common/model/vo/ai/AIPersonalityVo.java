/*
 * An AI personality option: a code, a name and description each with En and Tw variants, and an
 * emoji, with Lombok accessors.
 */
package com.sun.common.model.vo.ai;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AIPersonalityVo {
    private String code;
    private String name;
    private String nameEn;
    private String nameTw;
    private String description;
    private String descriptionEn;
    private String descriptionTw;
    private String emoji;
}
