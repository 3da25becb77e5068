package com.ixvoro.android.delivery.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvoro.android.crypto.PasswordEncoder;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.delivery.model.database.AmapData;
import com.ixvoro.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationReporterTest {

    @Test
    public void pendingFixesAreUploadedAndMarked() throws Exception {
        String base = LocalServer.start().baseUrl();
        AppPreferences.setServerList("本地=" + base);
        AppPreferences.setServiceUrl("gps", base + "gps/location/upload");
        UserResult user = ApiRequest.validateUser("1001", PasswordEncoder.encode("pass1234"), "310001").postForm().getResult();
        user.siteCode = "310001";
        user.userCode = "1001";
        UserSession.saveUser(user);
        for (int i = 0; i < 3; i++) {
            AmapData fix = new AmapData();
            fix.siteCode = "310001";
            fix.userCode = "1001";
            fix.latitude = 31.2 + i / 1000.0;
            fix.longitude = 121.5;
            fix.createTime = "2026-12-17 09:0" + i + ":00";
            ManagerUtils.getDatabase().insertAmapData(fix);
        }
        assertEquals(3, ManagerUtils.getDatabase().findRecentAmapData("310001", "1001", 0L, 1000).size());

        LocationReporter.getInstance().uploadPendingLocations();

        assertTrue(ManagerUtils.getDatabase().findRecentAmapData("310001", "1001", 0L, 1000).isEmpty());
    }
}
