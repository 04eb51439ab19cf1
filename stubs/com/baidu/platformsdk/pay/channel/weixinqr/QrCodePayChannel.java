// Stand-in for the channel SDK's other QR-code pay channel (only its name is used here).
package com.baidu.platformsdk.pay.channel.weixinqr;

public class QrCodePayChannel {
}
