// Stand-in for the channel's game SDK: the game's order that the cashier pays.
package com.baidu.platformsdk;

public class PayOrderInfo {
}
