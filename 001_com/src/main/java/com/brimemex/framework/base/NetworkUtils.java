/*
 * Network helpers of two kinds. Static lookups read network interfaces or ConnectivityManager on
 * each call. A process-wide instance holds the application context, a cached ConnectivityManager
 * and optional Wi-Fi and wake locks. Get the instance with a non-null context through getInstance
 * before calling instance methods. The locks are taken only after setWifiPowerLock(true), and
 * releaseWifiPowerLock frees both. Most lookups catch exceptions and fall back to a default such
 * as an empty string, DeviceUtils.NULL, false or -1.
 */
package com.brimemex.framework.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.brimemex.framework.base.device.DeviceUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络相关工具类
 */
public final class NetworkUtils {
    private static final String WAKELOCK_NAME = "WAKELOCK";
    private static final String WIFILOCK_NAME = "WIFILOCK";
    private static NetworkUtils INSTANCE;
    private final Context mContext;
    /**
     * Set by setWifiPowerLock; while it is false, acquireWifiPowerLock does nothing.
     */
    private volatile boolean mIsOpen;
    private volatile PowerManager.WakeLock mWakeLock;
    private volatile WifiManager.WifiLock mWifiLock;
    private ConnectivityManager mConnectivityManager;

    private NetworkUtils(Context context) {
        // Keeps the application context rather than the caller's, because the static instance
        // outlives any single component.
        mContext = context.getApplicationContext();
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void acquireWakeLock(boolean referenceCounted) {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // Created lazily and reused until release clears the field. With referenceCounted
            // false, as acquireWifiPowerLock passes, any number of acquire calls is undone by one
            // release.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_NAME);
            mWakeLock.setReferenceCounted(referenceCounted);
        }
        mWakeLock.acquire();
    }

    private void acquireWifiLock(boolean referenceCounted) {
        if (mWifiLock == null) {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            mWifiLock = wm.createWifiLock(WIFILOCK_NAME);
            mWifiLock.setReferenceCounted(referenceCounted);
        }
        mWifiLock.acquire();
    }

    /**
     * Synchronized so that concurrent first calls build one instance. Contexts passed on later
     * calls are ignored.
     */
    public static synchronized NetworkUtils getInstance(Context context) {
        if (context == null)
            throw new NullPointerException();
        if (INSTANCE == null) {
            INSTANCE = new NetworkUtils(context);
        }
        return INSTANCE;
    }

    /**
     * 获得设备的IPv4地址
     */
    public static String getIpv4Ip() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获得本地地址
     */
    public static String getLocalIpAddress() {
        // Unlike getIpv4Ip, this takes the first non-loopback address of any family, so it can
        // return an IPv6 address. With no such address it falls back to DeviceUtils.NULL.
        try {
            final Enumeration<NetworkInterface> localNetwork = NetworkInterface.getNetworkInterfaces();
            while (localNetwork.hasMoreElements()) {
                final Enumeration<InetAddress> eAddress = localNetwork.nextElement().getInetAddresses();
                while (eAddress.hasMoreElements()) {
                    final InetAddress address = eAddress.nextElement();
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    return address.getHostAddress().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DeviceUtils.NULL;
    }

    /**
     * 获得当前网络类型
     */
    public static String getNetType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return DeviceUtils.NULL;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile connections are labelled 3g or 2g by subtype alone, and LTE comes out as
                // 3g because is3G returns true for it.
                return is3G(context) ? "3g" : "2g";
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else {
                return DeviceUtils.NULL;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DeviceUtils.NULL;
        }
    }

    /**
     * 获得无线网IP地址
     *
     * @param context
     */
    public static String getWifiIp(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            // A missing WifiManager, missing connection info or an exception all give the text no
            // wifi instead of an address.
            if (manager == null || manager.getConnectionInfo() == null) {
                return "no wifi";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "no wifi";
        }
        return intToIp(manager.getConnectionInfo().getIpAddress());
    }

    private static String intToIp(int addr) {
        // The int holds the address lowest byte first. For example, 0x0101A8C0 gives 192.168.1.1.
        return (addr & 0xFF) + "." + ((addr >> 8) & 0xFF) + "." + ((addr >> 16) & 0xFF) + "." + (addr >> 24 & 0xFF);
    }

    public static boolean is3G(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            // A null active network throws here and is caught, returning false. Subtypes not
            // listed also give false.
            switch (activeNetInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isWifi(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // A null active network throws here, and the catch leaves result false.
                int type = cm.getActiveNetworkInfo().getType();
                result = (type == ConnectivityManager.TYPE_WIFI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void releaseWakeLock() {
        // Releases and clears only a lock that is held. A lock that is not held stays cached and
        // is reused by the next acquire.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void releaseWifiLock() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
            mWifiLock = null;
        }
    }

    public synchronized void acquireWifiPowerLock() {
        if (mIsOpen) {
            // Takes the Wi-Fi lock before the wake lock. Both are non-reference-counted, so
            // repeated calls keep a single hold on each.
            acquireWifiLock(false);
            acquireWakeLock(false);
        }
    }

    public boolean checkNetworkState() {
        boolean flag = false;
        try {
            if (mConnectivityManager != null && mConnectivityManager.getActiveNetworkInfo() != null
                    && mConnectivityManager.getActiveNetworkInfo().isAvailable()) {
                flag = true;
            } else {
                // With no available network, the user is shown the lib_net_error string and false
                // is returned.
                Toast.makeText(mContext, ResourceUtils.getString("lib_net_error"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return flag;
    }

    public InetSocketAddress getAPNProxy() {
        // Reads the preferred APN's proxy only on a mobile connection. For example, port text 8080
        // gives port 8080, while 70000, unparsable or null port text falls back to 80. An empty
        // proxy gives null.
        if (getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                String proxy = mCursor.getString(mCursor.getColumnIndex("proxy"));
                String port = mCursor.getString(mCursor.getColumnIndex("port"));
                if (proxy != null && proxy.trim().length() > 0) {
                    int proxyPort = 80;
                    try {
                        int parsedPort = Integer.parseInt(port.trim());
                        if (parsedPort >= 0 && parsedPort <= 65535) {
                            proxyPort = parsedPort;
                        }
                    } catch (Exception e) {
                        // 端口无效时使用默认端口80
                    }
                    // The cursor is closed on both exit paths before returning.
                    mCursor.close();
                    return new InetSocketAddress(proxy, proxyPort);
                }
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public int getNetworkType() {
        // -1 means no connected active network. Otherwise the result is a ConnectivityManager
        // TYPE_ constant such as TYPE_WIFI or TYPE_MOBILE.
        int networkType = -1;
        try {
            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                networkType = info.getType();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return networkType;
    }

    public synchronized void releaseWifiPowerLock() {
        // Does not reset mIsOpen, so a later acquireWifiPowerLock takes both locks again.
        if (mWifiLock != null || mWakeLock != null) {
            releaseWifiLock();
            releaseWakeLock();
        }
    }

    public synchronized void setWifiPowerLock(boolean flag) {
        mIsOpen = flag;
    }
}
