/*
 * Checks through DartSide that the snapshot method on network_info answers with a map holding
 * network_type, and that unknown methods come back as notImplemented.
 */
package com.telbevo.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoTest {
    @Test
    public void snapshotAnswersTheActiveNetwork() {
        DartSide dart = new DartSide();
        DartSide.Reply reply = dart.call("network_info", "snapshot", null);
        assertEquals("success", reply.kind);
        assertTrue(((Map<?, ?>) reply.value).containsKey("network_type"));
        assertEquals("notImplemented", dart.call("network_info", "unknown", null).kind);
    }
}
