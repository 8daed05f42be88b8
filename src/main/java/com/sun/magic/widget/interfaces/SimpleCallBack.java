/*
 * Callback receiving only the Result of a completed request.
 */
package com.sun.magic.widget.interfaces;

import com.sun.idea.util.Result;

public interface SimpleCallBack {

    void onRequestComplete(Result result);

}
