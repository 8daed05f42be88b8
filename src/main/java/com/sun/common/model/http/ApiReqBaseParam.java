/*
 * Base API request settings: URL, JSON body, a POST flag that the builder defaults to true, and an
 * encryption flag.
 */
package com.sun.common.model.http;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
public class ApiReqBaseParam implements Serializable {
    private String url;
    private String json;
    @Builder.Default
    private boolean isPost = true;
    private boolean isReqEnc;
}
