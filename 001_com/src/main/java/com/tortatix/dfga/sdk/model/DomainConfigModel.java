/*
 * Holds three host strings read from JSON; there are no setters, so the private fields can only be
 * filled reflectively, as a JSON parser does.
 */
package com.tortatix.dfga.sdk.model;

/**
 * The hosts of the asset dfga_domain.json: domain1 the client log host, domain2 and domain3 the
 * two log hosts.
 */
public class DomainConfigModel {
    private String domain1;
    private String domain2;
    private String domain3;

    public String getDomain1() {
        return domain1;
    }

    public String getDomain2() {
        return domain2;
    }

    public String getDomain3() {
        return domain3;
    }
}
