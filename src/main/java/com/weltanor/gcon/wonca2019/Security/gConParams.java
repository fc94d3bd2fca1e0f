package com.weltanor.gcon.wonca2019.Security;

import com.loopj.android.http.RequestParams;

/**
 * Request parameters that also tell the server who the signed-in participant is.
 */
public class gConParams extends RequestParams {

    public gConParams() {
        super();
        put("user", String.valueOf(User.getInstance().getId()));
    }
}
