// Stand-in for the channel SDK's cashier: the pay flow that hands a channel its order (only the
// type is used here).
package com.baidu.platformsdk.pay.channel.flow;

public class PayFlowCenter {
}
