// Stand-in for the channel's game SDK: told when the player confirms leaving the game in its
// exit dialog.
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
