/*
 * Tests the pay channel config loader against the service, its cache, and the case where neither
 * is available. The load helper records the code and the registry list that the callback passes.
 * setOnline cuts the service off by swapping the active network info between the one captured at
 * construction and null. The update test shows that the cached version only moves after an online
 * update, and that the stored config then serves an offline load.
 */
package com.baidu.platformsdk.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.platformsdk.utils.StorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayChannelConfigLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PayChannelConfigLoader loader = new PayChannelConfigLoader();
    private final ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
    private final NetworkInfo network = cm.getActiveNetworkInfo();
    private int code;
    private List<ChannelRegistry> registries;

    private void load() {
        // 42 is neither the success code 0 nor the failure code, so a callback that never runs
        // fails every code assertion.
        code = 42;
        loader.loadConfig(context, (c, message, data) -> {
            code = c;
            registries = data;
        });
    }

    private void setOnline(boolean online) {
        // The NetworkInfo captured when the fields were initialised is put back, so going online
        // again restores the same network.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void loadsFromTheServiceWithoutACacheThenFromTheCache() {
        StorageHelper.setPayConfigVersion(context, "5");
        load();
        assertEquals(0, code);
        assertEquals(2, registries.size());
        assertEquals("AliQrPay", registries.get(0).getChannels().get(0).getName());
        assertEquals("BaiduBean", registries.get(1).getChannels().get(0).getName());
        // the version is cleared so that the next update replaces the config
        assertEquals(0, loader.getCachedVersion(context));

        setOnline(false);
        load();
        assertEquals(0, code);
        assertEquals(3, registries.get(0).getChannels().get(0).getAmountOptions().length);
    }

    @Test
    public void withoutCacheOrServiceTheCallerGetsAFailure() {
        setOnline(false);
        load();
        // With no cache and no network the callback still runs, reporting Integer.MIN_VALUE and
        // null data.
        assertEquals(Integer.MIN_VALUE, code);
        assertNull(registries);
    }

    @Test
    public void updateStoresTheConfigAndOnlyThenItsVersion() {
        setOnline(false);
        loader.updateConfig(context, "7");
        // An offline update stores nothing, so the version stays 0. An online update with "7" then
        // reads back as 7.
        assertEquals(0, loader.getCachedVersion(context));

        setOnline(true);
        loader.updateConfig(context, "7");
        assertEquals(7, loader.getCachedVersion(context));
        setOnline(false);
        load();
        // The offline load after that update is served from the config the update stored.
        assertEquals(2, registries.size());
    }
}
