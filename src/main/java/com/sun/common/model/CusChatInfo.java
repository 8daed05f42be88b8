/*
 * Lombok getters and setters only. position and the is_click_ flags are plain strings, and nothing
 * here checks them against L, R or any other value.
 */
package com.sun.common.model;

import lombok.Getter;
import lombok.Setter;

/** One bubble of a chat widget; position L or R. */
@Getter
@Setter
public class CusChatInfo {
    private long id;
    private String position;
    private String text;
    private String name;
    private String head_img;
    private String bubble_key;
    private String audio_path;
    private long time;
    private String is_click_open_activity;
    private String choose_activity_info;
    private String is_click_play_audio;
    private String personality_code;
    private String personality_emoji;
    private String suggested_prompt;
}
