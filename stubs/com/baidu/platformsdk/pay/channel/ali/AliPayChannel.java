// Stand-in for the channel SDK's app-pay channel (only its name is used here).
package com.baidu.platformsdk.pay.channel.ali;

public class AliPayChannel {
}
