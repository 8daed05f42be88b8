/*
 * Plain data holder: Lombok generates a getter and a setter for every field, and only the default
 * constructor exists.
 */
package com.sun.common.model;

import lombok.Getter;
import lombok.Setter;

/** One message of an AI chat widget. */
@Getter
@Setter
public class AIChatModel {
    private long id;
    private String text;
    private String user_id;
    private String session_id;
    private int status;
    private long time;
    private String personality_code;
    private String personality_emoji;
}
