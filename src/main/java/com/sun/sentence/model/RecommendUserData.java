/*
 * A Lombok bean with the id, name and photo of one recommended user.
 */
package com.sun.sentence.model;

import lombok.Getter;
import lombok.Setter;

/** A recommended user of the sentence home data. */
@Getter
@Setter
public class RecommendUserData {
    private String userid;
    private String username;
    private String userphoto;
}
