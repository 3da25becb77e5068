/*
 * Exercises ApiRequest and ManagerUtils against the in-process stub server from LocalServer:
 * choosing a server from the list, a network failure, a rejected token, the startup sync and the
 * upload of a scan. Before each test, pointAtLocalServer writes a two-entry server list and
 * selects the local entry. Tests that need a user call loginAndKeep first, which logs in through
 * the stub and stores the session in UserSession. Later requests pick up that session for their
 * token.
 */
package com.ixvoro.android.delivery.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvoro.android.crypto.PasswordEncoder;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.BillTrackComplex;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.delivery.model.upload.Arrive;
import com.ixvoro.android.delivery.model.upload.UploadResult;
import com.ixvoro.stubserver.LocalServer;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * The stub's base URL. Endpoint paths are appended to it directly, as in base +
     * "api/syncTime", so it ends with a slash.
     */
    private String base;

    @Before
    public void pointAtLocalServer() {
        base = LocalServer.start().baseUrl();
        // The list is one "name=url" per line, separated by \n. The second entry points at port 9
        // on loopback, which unreachableServerGivesANetworkMessage selects as the server it cannot
        // reach.
        AppPreferences.setServerList("本地=" + base + "\n备用=http://127.0.0.1:9/");
        ApiRequest.setServer("本地");
    }

    /**
     * The password is run through PasswordEncoder.encode before it is sent. The server's error
     * message becomes the assertion text, so a failed login stops the test at this point.
     */
    private UserResult login(String user, String password, String site) {
        ApiRequest<UserResult> request = ApiRequest.validateUser(user, PasswordEncoder.encode(password), site).postForm();
        assertTrue(request.getErrorMessage(), request.isSuccessful());
        return request.getResult();
    }

    private void loginAndKeep() {
        // siteCode and userCode are set on the returned user before saving, so the stored session
        // carries the same user and site that were used to log in.
        UserResult user = login("1001", "pass1234", "310001");
        user.siteCode = "310001";
        user.userCode = "1001";
        UserSession.saveUser(user);
        UserSession.setKeepLoggedIn(false);
    }

    @Test
    public void serverListSettingPicksTheBaseUrl() {
        // Names come back in the order they appear in the server list.
        assertArrayEquals(new String[]{"本地", "备用"}, ApiRequest.getServerNames());
        assertEquals(base, ApiRequest.baseUrl());
        // Each server's info holds full endpoint URLs built from its base URL.
        assertEquals(base + "api/syncTime", ApiRequest.getServerInfos().get(0).serverUrl);
        ApiRequest.setServer("备用");
        assertEquals("http://127.0.0.1:9/", ApiRequest.baseUrl());
        // A name that is not in the list does not keep the previous choice "备用". The current
        // server falls back to "本地", the first entry.
        ApiRequest.setServer("已删除的服务器");
        assertEquals("本地", ApiRequest.getCurrentServerName());
    }

    @Test
    public void unreachableServerGivesANetworkMessage() {
        ApiRequest.setServer("备用");
        // The result is read right after postForm, so the call completes before it returns.
        ApiRequest<DateTime> request = ApiRequest.syncTime().postForm();
        assertFalse(request.isSuccessful());
        assertEquals("网络连接失败，请检查网络后重试", request.getErrorMessage());
    }

    @Test
    public void requestWithoutAValidTokenAsksForLoginAgain() {
        loginAndKeep();
        UserResult stale = UserSession.getCachedUser();
        // Saving an altered token makes the next request carry one that the stub rejects. The
        // request fails with the login-expired message, and UserSession is flagged as needing
        // login.
        stale.token = "expired";
        UserSession.saveUser(stale);
        ApiRequest<?> request = ApiRequest.syncEmployees().postForm();
        assertFalse(request.isSuccessful());
        assertEquals("登录信息过期，请重新登录", request.getErrorMessage());
        assertTrue(UserSession.isLoginRequired());
    }

    @Test
    public void initAppSyncStoresEmployeesAndProblemTypes() throws Exception {
        loginAndKeep();
        final AtomicBoolean finished = new AtomicBoolean();
        ManagerUtils.initApp(new ManagerUtils.ProgressListener() {
            @Override
            public void onProgress(boolean isFinish, String msg) {
                finished.set(isFinish);
            }
        });
        // initApp finishes asynchronously. The loop idles the main looper and sleeps 10 ms, up to
        // 1000 times (about 10 s), until a progress call reports isFinish.
        for (int i = 0; i < 1000 && !finished.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(finished.get());
        // The employee name and the counts of 3 come from the stub server's data.
        assertEquals("赵敏", ManagerUtils.getEmployee("1003").employeeName);
        assertEquals(3, ManagerUtils.getProblemTypes().size());
        assertEquals(3, ManagerUtils.getTabSignStates().size());
        assertTrue(ApiRequest.isTimeSynced());
    }

    @Test
    public void uploadedScanIsStoredAnsweredPerBillAndNotCountedTwice() {
        loginAndKeep();
        Arrive arrive = new Arrive();
        arrive.billCode = "401234567890";
        arrive.scanSite = "310001";
        arrive.scanMan = "1001";
        arrive.scanTime = DateTime.now();
        UploadResult result = ManagerUtils.upload(Arrays.asList(arrive));
        assertTrue(result.isSuccess);
        assertEquals(1, result.getSuccessBillCodes().size());
        assertTrue(ManagerUtils.hasRecord(Arrive.class, "401234567890"));

        BillTrackComplex trace = ApiRequest.getBillTrackComplex("401234567890").postForm().getResult();
        assertEquals(1, trace.normalScanList.size());
        assertEquals("到件", trace.normalScanList.get(0).scanType);
        // A bill the server has no scans for gives a null result, not an empty trace.
        assertNull(ApiRequest.getBillTrackComplex("401234567891").postForm().getResult());

        // Uploading the same scan again still reports isSuccess and lists the bill among the
        // success codes. The server's duplicate message is carried in uploadMsg.
        UploadResult again = ManagerUtils.upload(Arrays.asList(arrive));
        assertTrue(again.isSuccess);
        assertEquals("单号已上传，请勿重复上传", again.getSuccessBillCodes().get(0).uploadMsg);
    }
}
