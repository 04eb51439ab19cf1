/*
 * Maps a Volley request error to a small negative code chosen by its exception type.
 */
package com.brimemex.onesdk.onesdkcore.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorCodes {
    public static int getErrorCode(VolleyError error) {
        // -1 covers a plain VolleyError, any unlisted subclass, and null, because instanceof is
        // false for null.
        int errorCode = -1;
        // NoConnectionError has to be tested before NetworkError, its superclass, or it would get
        // -3.
        if (error instanceof NoConnectionError) {
            errorCode = -2;
        } else if (error instanceof NetworkError) {
            errorCode = -3;
        } else if (error instanceof ServerError) {
            errorCode = -4;
        } else if (error instanceof TimeoutError) {
            errorCode = -5;
        } else if (error instanceof AuthFailureError) {
            errorCode = -6;
        } else if (error instanceof ParseError) {
            errorCode = -7;
        }
        return errorCode;
    }
}
