/*
 * A Lombok bean for a public profile. follow and fannums default to false and 0, while starstatus
 * and clubCert can be null.
 */
package com.sun.sentence.model;

import lombok.Getter;
import lombok.Setter;

/** A user's public profile as another user sees it; follow tells whether the viewer follows them. */
@Getter
@Setter
public class PersonalUserInfo {
    private String userid;
    private String username;
    private String userphoto;
    private String introduction;
    private boolean follow;
    private int fannums;
    private Integer starstatus;
    private Integer clubCert;
}
