// Stand-in for the channel SDK's cashier: the amount the player entered.
package com.baidu.platformsdk.pay.channel.controller;

public interface PayMoneyListener {
    void onPayMoney(long money);
}
