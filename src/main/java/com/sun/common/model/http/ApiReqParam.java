/*
 * Adds to the base request the calling Activity, a result callback, a request type number, and a
 * cache flag with its cache key.
 */
package com.sun.common.model.http;

import android.app.Activity;

import com.sun.magic.widget.interfaces.ResultCallBack;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
public class ApiReqParam extends ApiReqBaseParam implements Serializable {

    private Activity activity;
    private ResultCallBack callBack;

    private int reqType;
    private boolean isCache;
    private String cacheKey;

}
