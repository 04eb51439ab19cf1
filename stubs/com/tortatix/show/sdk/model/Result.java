// Stand-in for the live-show SDK's chat/gift answer.
package com.tortatix.show.sdk.model;

public class Result {
    public final String message;

    public Result(String message) {
        this.message = message;
    }
}
