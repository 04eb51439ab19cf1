/*
 * Covers the framework's helpers for device identity, network state, DES, directories and logging,
 * inside a Robolectric application whose external storage reads as mounted. The device id tests
 * check that the v2 id is a 32-character lowercase hex string. They also check that it is created
 * once and restored from external storage, and the order in which getDfgaUdid chooses its value.
 * The OAID tests compare answers with the values the vendor helper's SUPPLIER reports, and use its
 * static silent switch. They idle the main looper so that callbacks and timeouts fire. The
 * remaining tests check network labels, a DES round trip, path creation and the debug switch on
 * the log facade.
 */
package com.brimemex.framework.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.brimemex.framework.base.ad.BaseframeworkAccessType;
import com.brimemex.framework.base.ad.adid.AdidWrapper;
import com.brimemex.framework.base.device.DeviceUtils;
import com.bun.miitmdid.core.MdidSdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The id file and the DirUtils paths sit under external storage, so every test starts with
        // it reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void deviceIdIsCreatedOnceAndKeptInPreferencesAndFile() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Before any v2 id exists the plain getter returns an empty string, not null. Once an id
        // is created, both getters return that same id.
        assertEquals("", DeviceUtils.getDeviceUUID(app));

        String id = DeviceUtils.getDeviceUUID_v2(app);
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, DeviceUtils.getDeviceUUID_v2(app));
        assertEquals(id, DeviceUtils.getDeviceUUID(app));

        // preferences cleared: the copy on external storage brings the same id back
        app.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(id, DeviceUtils.getDeviceUUID_v2(app));
    }

    @Test
    public void dfgaUdidPrefersCachedOaidThenNewOaidThenOuterUuid() {
        String v2 = DeviceUtils.getDeviceUUID_v2(app);
        // With no OAID cached or passed in, getDfgaUdid falls back to the v2 device id.
        assertEquals(v2, DeviceUtils.getDfgaUdid(app));
        // The order traced here: a cached OAID beats the fresh one passed in, and a fresh one
        // beats the outer uuid. With a null fresh value and nothing cached, "outer" comes back.
        assertEquals("outer", DeviceUtils.getDfgaUdid(app, null, "outer"));
        assertEquals("fresh", DeviceUtils.getDfgaUdid(app, "fresh", "outer"));
        DeviceUtils.setMiitOAID(app, "cached");
        assertEquals("cached", DeviceUtils.getDfgaUdid(app, "fresh", "outer"));
    }

    @Test
    public void oaidComesFromTheVendorSdkAndIsCached_adidOversea() {
        List<String> answers = new ArrayList<>();
        DeviceUtils.getDeviceUUID(app, BaseframeworkAccessType.MAIN_LAND, answers::add);
        // The answer arrives through the main looper, so the looper is idled before the answers
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        String oaid = MdidSdkHelper.SUPPLIER.getOAID();
        // The single answer contains the supplier's OAID after "oaid: ". Both OAID and VAID are
        // then cached for their getters and for getDfgaUdid.
        assertTrue(answers.get(0), answers.get(0).contains("oaid: " + oaid));
        assertEquals(oaid, DeviceUtils.getMiitOAID(app));
        assertEquals(MdidSdkHelper.SUPPLIER.getVAID(), DeviceUtils.getMiitVAID(app));
        assertEquals(oaid, DeviceUtils.getDfgaUdid(app));

        DeviceUtils.getDeviceUUID(app, BaseframeworkAccessType.OVERSEA, answers::add);
        // The OVERSEA type answers with AdidWrapper.DEVICE_ADID instead, which lands as the second
        // entry in answers.
        assertEquals(AdidWrapper.DEVICE_ADID, answers.get(1));
    }

    @Test
    public void aPendingOaidRequestTimesOutWhenTheVendorSdkAnswersAnEarlierOneOnly() {
        List<String> answers = new ArrayList<>();
        // The first request is made while the vendor helper is silent, and the finally block puts
        // the static flag back even if the call throws.
        MdidSdkHelper.silent = true;
        try {
            DeviceUtils.getDeviceUUID(app, BaseframeworkAccessType.MAIN_LAND, answers::add);
        } finally {
            MdidSdkHelper.silent = false;
        }
        DeviceUtils.getDeviceUUID(app, BaseframeworkAccessType.MAIN_LAND, answers::add);

        // the one result answers the first request; the second waits for its 2 s timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds covers the 2 s timeout, so each request ends with exactly one answer, and
        // the second is a time-out message.
        assertEquals(2, answers.size());
        assertTrue(answers.get(1), answers.get(1).startsWith("listerType: time out"));
    }

    @Test
    public void networkTypeAndLocalAddress() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network is labelled "wifi", and isWifi agrees.
        assertEquals("wifi", NetworkUtils.getNetType(app));
        assertTrue(NetworkUtils.isWifi(app));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true,
                NetworkInfo.State.CONNECTED));
        // A connected mobile network with LTE subtype is labelled "3g", and isWifi is false.
        assertEquals("3g", NetworkUtils.getNetType(app));
        assertFalse(NetworkUtils.isWifi(app));

        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the label is DeviceUtils.NULL.
        assertEquals(DeviceUtils.NULL, NetworkUtils.getNetType(app));

        // Both address getters must return a non-loopback address.
        String ip = NetworkUtils.getLocalIpAddress();
        assertNotEquals("127.0.0.1", ip);
        assertFalse(NetworkUtils.getIpv4Ip().startsWith("127."));
    }

    @Test
    public void desRoundTrip() throws Exception {
        byte[] plain = "设备 id 1124".getBytes(StandardCharsets.UTF_8);
        byte[] secret = DesUtils.encryptDes(plain, "12345678key");
        // ISO-8859-1 maps each byte to exactly one char, so contains searches the raw ciphertext
        // bytes for the plain ASCII digits.
        assertFalse(new String(secret, StandardCharsets.ISO_8859_1).contains("1124"));
        // Decrypting with the same key string must restore the exact UTF-8 bytes, including the
        // non-ASCII characters.
        assertArrayEquals(plain, DesUtils.decryptDes(secret, "12345678key"));
    }

    @Test
    public void dirUtilsMakesThePathsItNames() {
        String dir = DirUtils.initPath(app, "logs");
        // initPath joins the external storage root, the package name and the given name with a
        // trailing slash, and creates that directory.
        assertEquals(Environment.getExternalStorageDirectory() + "/" + app.getPackageName() + "/logs/", dir);
        assertTrue(new File(dir).isDirectory());

        // createFile must also create the missing parent directories a and b before the file
        // itself.
        DirUtils.createFile(dir + "a/b/c.txt");
        assertTrue(new File(dir + "a/b/c.txt").isFile());
    }

    @Test
    public void logFacadeHonoursSetDebug() {
        com.brimemex.framework.base.log.Log log = com.brimemex.framework.base.log.Log.getLog("FwTest");
        com.brimemex.framework.base.log.Log.setDebug(false);
        log.d("hidden");
        // With debug off, d writes nothing under the tag.
        assertTrue(ShadowLog.getLogsForTag("FwTest").isEmpty());

        com.brimemex.framework.base.log.Log.setDebug(true);
        log.e("shown");
        // setDebug is static, so it is switched off again before the checks to keep it from
        // carrying into other tests.
        com.brimemex.framework.base.log.Log.setDebug(false);
        assertEquals(1, ShadowLog.getLogsForTag("FwTest").size());
        // Exactly one entry, at ERROR level and with the text "shown", shows both the debug filter
        // and the level that e uses.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("FwTest").get(0).type);
        assertEquals("shown", ShadowLog.getLogsForTag("FwTest").get(0).msg);
    }
}
