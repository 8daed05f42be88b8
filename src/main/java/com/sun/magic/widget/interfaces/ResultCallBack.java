/*
 * Callback receiving a request's Result together with an integer result code.
 */
package com.sun.magic.widget.interfaces;

import com.sun.idea.util.Result;

public interface ResultCallBack {

    void onRequestComplete(Result result, int resultCode);

}
