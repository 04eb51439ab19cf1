/*
 * Holds one gameId read from JSON; it stays 0 when the field is absent, since there is no setter.
 */
package com.tortatix.dfga.sdk.netcheck.bean;

import com.google.gson.annotations.Expose;

/**
 * The game configuration of the network check: the game's id for the later queries.
 */
public class CheckResultBean {

    @Expose
    private int gameId;

    public int getGameId() {
        return gameId;
    }
}
