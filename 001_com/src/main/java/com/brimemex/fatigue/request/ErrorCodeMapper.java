/*
 * Turns a Volley error into a negative integer code by its class. Any type not matched below gets
 * -1.
 */
package com.brimemex.fatigue.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ErrorCodeMapper {

    /**
     * The order of the checks matters. In Volley, NoConnectionError is a subclass of NetworkError,
     * so it must be tested first; otherwise it would map to -3 instead of -2.
     */
    public static int toErrorCode(VolleyError error) {
        if (error instanceof NoConnectionError) {
            return -2;
        } else if (error instanceof NetworkError) {
            return -3;
        } else if (error instanceof ServerError) {
            return -4;
        } else if (error instanceof TimeoutError) {
            return -5;
        } else if (error instanceof AuthFailureError) {
            return -6;
        } else if (error instanceof ParseError) {
            return -7;
        } else {
            return -1;
        }
    }
}
