/*
 * Settings for the activity SDK's web page: public fields read directly, a Builder for the
 * listeners, domains and debug flag, and Parcelable support so the config can travel in a Bundle
 * or Intent. Parcelling covers every field except the two listeners, and the constructor must read
 * in the same order writeToParcel writes.
 */
package com.tortatix.activity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动sdk的配置. The listeners can't be parcelled, so a config restored from saved state has
 * none.
 */
public class ActivityConfig implements Parcelable {
    public boolean mIsSupportZoom;
    /**
     * True unless set otherwise; a parcel-restored config takes the parcel's value instead.
     */
    public boolean mIsSupportDomStorage = true;
    public boolean mDebug;
    /**
     * Position and size of the page in dp; 0 keeps the dialog's default.
     */
    public int mX, mY, mWidth, mHeight;
    public int mBgColor, mBgImage;
    /**
     * Hosts whose http and https pages may be opened.
     */
    public String[] mWebSecurityDomains;
    /**
     * Signing keys by the name a page gives (ajax signKey, upload signature).
     */
    public Map<String, String> mSignatureInfo = new HashMap<>();
    /**
     * Headers added to every ajax and upload request.
     */
    public Map<String, String> mHeaderInfo = new HashMap<>();
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;

    public ActivityConfig() {
    }

    /**
     * Order: three flags, six ints, the domain array, then the signing and header maps; any change
     * must be made in writeToParcel too.
     */
    protected ActivityConfig(Parcel in) {
        // Flags travel as 1 or 0; any non-zero reads back as true.
        mIsSupportZoom = in.readInt() != 0;
        mIsSupportDomStorage = in.readInt() != 0;
        mDebug = in.readInt() != 0;
        mX = in.readInt();
        mY = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mBgColor = in.readInt();
        mBgImage = in.readInt();
        // A null array written comes back as null.
        mWebSecurityDomains = in.createStringArray();
        // readMap fills the maps created empty at declaration, so those fields are never null
        // after restore; String's class loader is enough since keys and values are strings.
        in.readMap(mSignatureInfo, String.class.getClassLoader());
        in.readMap(mHeaderInfo, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIsSupportZoom ? 1 : 0);
        dest.writeInt(mIsSupportDomStorage ? 1 : 0);
        dest.writeInt(mDebug ? 1 : 0);
        dest.writeInt(mX);
        dest.writeInt(mY);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mBgColor);
        dest.writeInt(mBgImage);
        dest.writeStringArray(mWebSecurityDomains);
        dest.writeMap(mSignatureInfo);
        dest.writeMap(mHeaderInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR for the framework to rebuild configs and arrays of
     * them.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel in) {
            return new ActivityConfig(in);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };

    public static class Builder {
        /**
         * One config per Builder; build returns this same object, so setters called after build
         * still change it.
         */
        private final ActivityConfig config = new ActivityConfig();

        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener listener) {
            config.mOnJsActionListener = listener;
            return this;
        }

        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener listener) {
            config.mOnWebCloseListener = listener;
            return this;
        }

        public Builder setWebSecurityDomains(String[] domains) {
            config.mWebSecurityDomains = domains;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.mDebug = debug;
            return this;
        }

        public ActivityConfig build() {
            return config;
        }
    }
}
