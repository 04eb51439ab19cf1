// Stand-in for the live-show SDK's event listener type.
package com.tortatix.show.sdk;

public interface InfoListener {
    void onInfo(int what, Object... objs);
}
