/*
 * Subclasses supply the channel uid and token; toParams puts them under fixed keys, then hands the
 * map to initExtraParams, whose return value is the result.
 */
package com.brimemex.onesdk.onesdkcore.param;

import java.util.HashMap;

/**
 * What a channel hands the sign-in server after its own login: the channel's uid and token, plus
 * its own extra keys.
 */
public abstract class BaseLoginParams {

    public abstract String initChannelUid();

    public abstract String initChannelToken();

    protected abstract HashMap<String, String> initExtraParams(HashMap<String, String> params);

    public HashMap<String, String> toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelUid", initChannelUid());
        params.put("channelToken", initChannelToken());
        // A subclass may add keys or overwrite the two above, and it must return the map or a
        // replacement, since nothing else is returned.
        return initExtraParams(params);
    }
}
