// Stand-in for the channel SDK's billing: the order's meta data (opaque here).
package com.baidu.platformsdk.pay.model;

public class PayMetaInfo {
}
