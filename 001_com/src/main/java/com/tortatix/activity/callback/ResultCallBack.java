/*
 * One onResult call hands the game's answer back to the waiting page as a single string.
 */
package com.tortatix.activity.callback;

/**
 * 功 能 : 游戏处理完网页请求后, 通过它把结果交还给网页
 */
public interface ResultCallBack {

    void onResult(String result);
}
