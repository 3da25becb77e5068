/*
 * Checks when ManagerUtils.autoLogin lets a stored user in. Before each test, a user is logged in
 * through the stub server and saved in UserSession with keep-logged-in turned off. autoLogin's
 * LiveData result is then awaited by idling the main looper.
 */
package com.ixvoro.android.delivery.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;

import com.ixvoro.android.crypto.PasswordEncoder;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.stubserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Before
    public void loggedInUser() {
        AppPreferences.setServerList("本地=" + LocalServer.start().baseUrl());
        UserResult user = ApiRequest.validateUser("1001", PasswordEncoder.encode("pass1234"), "310001").postForm().getResult();
        user.siteCode = "310001";
        user.userCode = "1001";
        UserSession.saveUser(user);
        UserSession.setKeepLoggedIn(false);
    }

    /**
     * Waits up to 1000 rounds of 10 ms. If no value arrives it returns null, which fails the
     * caller's assertion when it is unboxed.
     */
    private Boolean autoLogin() throws InterruptedException {
        MutableLiveData<Boolean> result = ManagerUtils.autoLogin();
        for (int i = 0; i < 1000 && result.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.getValue();
    }

    @Test
    public void firstStartOfThisVersionAsksForLoginThenTheStoredUserGoesOn() throws Exception {
        // The first call answers false and records the app version code 83. After
        // setLogout(false), the second call lets the stored user in.
        assertFalse(autoLogin());
        assertEquals(83, AppPreferences.getAppVersionCode());
        AppPreferences.setLogout(false);
        assertTrue(autoLogin());
    }

    @Test
    public void expiredTokenAsksForLogin() throws Exception {
        // Presetting version code 83 skips the first-start case, so the false answer follows from
        // setKeepLoggedIn(true).
        AppPreferences.setAppVersionCode(83);
        UserSession.setKeepLoggedIn(true);
        assertFalse(autoLogin());
    }
}
