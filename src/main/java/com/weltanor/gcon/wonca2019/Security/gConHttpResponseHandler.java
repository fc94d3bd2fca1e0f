package com.weltanor.gcon.wonca2019.Security;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * The response handler the screens extend; the context is the screen that asked.
 */
public abstract class gConHttpResponseHandler extends TextHttpResponseHandler {

    protected final Context context;

    public gConHttpResponseHandler(Context context) {
        super();
        this.context = context;
    }
}
