/*
 * Checks UmengMessage, a static bridge to the push agent, by reading what it leaves on the
 * PushAgent instance. SetLocalMessage turns a JSON list into local notifications, while
 * CreatPushAgent and the setters change the agent's flags. Both tests read the agent that
 * PushAgent.getInstance(null) returns, which must be the one that UmengMessage configures.
 */
package com.velvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.message.PushAgent;
import com.umeng.message.local.UmengLocalNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmengMessageTest {

    @Test
    public void localMessageJsonBecomesOneNotificationPerEntry() {
        PushAgent agent = PushAgent.getInstance(null);
        UmengMessage.SetLocalMessage("{\"umenglocal\":["
                + "{\"title\":\"体力\",\"content\":\"满了\",\"dateTime\":\"2026-12-15 08:00:00\",\"repeatingNum\":3,\"repeatingInterval\":1,\"repeatingUnit\":2},"
                + "{\"title\":\"b\",\"content\":\"c\",\"dateTime\":\"d\",\"repeatingNum\":0,\"repeatingInterval\":0,\"repeatingUnit\":0}]}");
        // Each entry of the umenglocal array becomes one notification, in array order, with its
        // six fields copied as given.
        assertEquals(2, agent.localNotifications.size());
        UmengLocalNotification first = agent.localNotifications.get(0);
        assertEquals("体力", first.title);
        assertEquals("满了", first.content);
        assertEquals("2026-12-15 08:00:00", first.dateTime);
        assertEquals(3, first.repeatingNum);
        assertEquals(1, first.repeatingInterval);
        assertEquals(2, first.repeatingUnit);

        // the old ones are cleared first; an entry that lacks a key ends the list there
        UmengMessage.SetLocalMessage("{\"umenglocal\":[{\"title\":\"x\",\"content\":\"y\",\"dateTime\":\"z\",\"repeatingNum\":1,\"repeatingInterval\":1,\"repeatingUnit\":1},{\"title\":\"only\"}]}");
        // Only the first new entry remains: the two earlier notifications are gone, and "only",
        // which lacks the other keys, adds nothing.
        assertEquals(1, agent.localNotifications.size());
        assertEquals("x", agent.localNotifications.get(0).title);
    }

    @Test
    public void pushAgentSettings() {
        PushAgent agent = PushAgent.getInstance(null);
        // Debug mode is set before CreatPushAgent. Afterwards the agent is enabled, with
        // foreground display, merging and the local interval limit all off, until
        // SetNotificaitonOnForeground turns foreground display on.
        UmengMessage.SetDebugMode(true);
        UmengMessage.CreatPushAgent();
        assertTrue(agent.debugMode);
        assertTrue(agent.enabled);
        assertFalse(agent.notificationOnForeground);
        assertFalse(agent.mergeNotification);
        assertFalse(agent.localNotificationIntervalLimit);
        UmengMessage.SetNotificaitonOnForeground(true);
        assertTrue(agent.notificationOnForeground);
    }
}
