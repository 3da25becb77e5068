/*
 * Checks login state: before login() the status reads "请重新登录", and afterwards it is the empty
 * string. Once the IM profile loads, it has the imId identifier and a nickname starting with
 * "测试员".
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvoro.android.discovery.event.UserStatusNotifier;
import com.ixvoro.android.discovery.model.CoreUserProfileInfo;

import org.junit.Test;

public class SessionTest extends DiscoveryTestBase {

    @Test
    public void registerLogsInToImWithTheServersSignature() {
        assertEquals("请重新登录", UserStatusNotifier.getInstance().getStatusMessage());

        login();

        assertEquals("", UserStatusNotifier.getInstance().getStatusMessage());
        waitFor(() -> CoreUserProfileInfo.getInstance().getProfile() != null);
        assertEquals(imId, CoreUserProfileInfo.getInstance().getProfile().getIdentifier());
        assertTrue(CoreUserProfileInfo.getInstance().getProfile().getNickName().startsWith("测试员"));
    }
}
