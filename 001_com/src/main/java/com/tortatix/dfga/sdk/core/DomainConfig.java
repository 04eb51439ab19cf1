/*
 * Loads the three SDK domains once from the bundled asset dfga_domain.json and serves them with a
 * fallback. The holder class puts off the asset read until the first getInstance call, and it goes
 * through AppContext.getContext() at that moment, so the context must already be available then.
 * Domain1 is served as the client log domain, Domain2 as log1 and Domain3 as log2.
 */
package com.tortatix.dfga.sdk.core;

import android.text.TextUtils;

import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.model.DomainConfigModel;
import com.tortatix.dfga.sdk.utils.AppContext;
import com.tortatix.dfga.sdk.utils.AssetReader;
import com.tortatix.dfga.sdk.utils.Constant;

/**
 * The domain config is read once from the asset dfga_domain.json, on the first getInstance.
 */
public class DomainConfig {

    /**
     * Never null after construction, so the getters read it without checks.
     */
    private final DomainConfigModel domainConfig;

    private DomainConfig() {
        String jsonStr = AssetReader.readAsset(AppContext.getContext(), "dfga_domain.json");
        DomainConfigModel domainConfigModel = JsonUtils.fromJson(jsonStr, DomainConfigModel.class);
        // If the asset cannot be parsed, an empty model is used so the getters always have an
        // object to read.
        if (domainConfigModel == null) {
            domainConfigModel = new DomainConfigModel();
        }
        this.domainConfig = domainConfigModel;
    }

    public static DomainConfig getInstance() {
        return Holder.INSTANCE;
    }

    public String getClientLogDomain() {
        // A null or empty domain gives Constant.DefaultValue.NULL instead. The same applies to the
        // other two domains.
        return !TextUtils.isEmpty(domainConfig.getDomain1()) ? domainConfig.getDomain1() : Constant.DefaultValue.NULL;
    }

    public String getLog1Domain() {
        return !TextUtils.isEmpty(domainConfig.getDomain2()) ? domainConfig.getDomain2() : Constant.DefaultValue.NULL;
    }

    public String getLog2Domain() {
        return !TextUtils.isEmpty(domainConfig.getDomain3()) ? domainConfig.getDomain3() : Constant.DefaultValue.NULL;
    }

    /**
     * Public, unlike the other holders here, but its INSTANCE is private, so only getInstance can
     * reach it.
     */
    public static class Holder {
        private static final DomainConfig INSTANCE = new DomainConfig();
    }
}
