// Stand-in for the channel SDK's billing: the order's extra data (opaque here).
package com.baidu.platformsdk.pay.model;

public class PayExtraInfo {
}
