/*
 * Checks that the channel id lookup returns a name for ids 5 and 134, and an empty string rather
 * than null for 0, 10 and 200.
 */
package api.pwrd.sdk.one;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SdkUtilTest {

    @Test
    public void channelIdMapsToItsNameAndUnknownIdsToEmpty() {
        assertEquals("bddk", SdkUtil.GetSdkNameByChannelId(5));
        assertEquals("x7sy", SdkUtil.GetSdkNameByChannelId(134));
        assertEquals("", SdkUtil.GetSdkNameByChannelId(10));
        assertEquals("", SdkUtil.GetSdkNameByChannelId(0));
        assertEquals("", SdkUtil.GetSdkNameByChannelId(200));
    }
}
