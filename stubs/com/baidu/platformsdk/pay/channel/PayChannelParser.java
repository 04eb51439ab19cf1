// Stand-in for the channel SDK's billing: reads the pay-channel config that ProtocolManager
// answers, {"registries":[{"config":{..},"channels":[{"name","id","payType","amounts":[..],"min","max"}]}]},
// into registries.
package com.baidu.platformsdk.pay.channel;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class PayChannelParser {

    List<ChannelRegistry> parse(Context context, JSONObject json) {
        List<ChannelRegistry> registries = new ArrayList<>();
        JSONArray items = json.optJSONArray("registries");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            List<PayChannel<?>> channels = new ArrayList<>();
            JSONArray list = item.optJSONArray("channels");
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject c = list.optJSONObject(j);
                JSONArray amounts = c.optJSONArray("amounts");
                long[] options = new long[amounts == null ? 0 : amounts.length()];
                for (int k = 0; k < options.length; k++) {
                    options[k] = amounts.optLong(k);
                }
                channels.add(new PayChannel<Object>(c.optString("name"), c.optString("id"), c.optInt("payType"),
                        options, c.optLong("min"), c.optLong("max")));
            }
            registries.add(new ChannelRegistry(channels, item.optJSONObject("config")));
        }
        return registries;
    }
}
