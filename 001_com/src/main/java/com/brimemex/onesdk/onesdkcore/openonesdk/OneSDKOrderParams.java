/*
 * Mutable order that the game fills through setters and passes to onesdkPay. OneSDKAPI stores it
 * in the core's order info before the pay starts. validate is the only check. It throws
 * PayException without declaring it, so PayException must be an unchecked exception. Most fields
 * have a getter, but a few are write-only here.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.util.exception.PayException;

/**
 * The game's order: product, amount (in cents) and the role that pays.
 */
public class OneSDKOrderParams {
    /**
     * Every field starts as null or 0. validate checks only orderNum, productId and price, and
     * only when it is called.
     */
    private String appName;
    private String orderNum;
    private int price;
    private int serverId;
    private String productId;
    private int productCount;
    private String productDesc;
    private String productName;
    private String ext;
    private String balance;
    private String vip;
    private String lv;
    private String partyName;
    private String roleName;
    /**
     * The role fields describe the paying role. validate checks none of them, so they may still be
     * null when the order is sent.
     */
    private String roleId;
    private String serverName;
    private String company;
    private String currencyName;
    /**
     * An int, so the rate cannot hold a fraction.
     */
    private int exchangeRate;

    /**
     * The server keys the order on the game's order number and product.
     */
    public void validate() {
        // TextUtils.isEmpty treats null and "" alike, so an order number or product id that was
        // never set fails here.
        if (TextUtils.isEmpty(orderNum) || TextUtils.isEmpty(productId)) {
            throw new PayException("orderNum or productId is empty");
        }
        // Zero passes; only a negative price fails. For example, -1 throws, while 0 and 600 both
        // pass.
        if (price < 0) {
            throw new PayException("price < 0");
        }
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
}
