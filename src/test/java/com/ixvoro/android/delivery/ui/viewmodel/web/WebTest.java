package com.ixvoro.android.delivery.ui.viewmodel.web;

import static com.ixvoro.android.delivery.ui.viewmodel.recharge.RechargeTest.toast;
import static com.ixvoro.android.delivery.ui.viewmodel.recharge.RechargeTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ApiRequest;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static String loaded(WebView web) {
        // Returns the URL most recently loaded into the WebView, as recorded by Robolectric's
        // shadow.
        return ((ShadowWebView) shadowOf(web)).getLastLoadedUrl();
    }

    /** The user follows a link of the page. */
    private static void tap(WebView web, String url) {
        // Calling shouldOverrideUrlLoading directly lets the client choose between loading the
        // link in place and handing it off, with no real network navigation.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static Activity openHelp() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        // commit writes the white list synchronously, so it is stored before the page is created.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putStringSet("key_white_list", Collections.singleton("127.0.0.1")).commit();
        return AppScreens.show(main, new WebViewModel().setWebView("帮助", ApiRequest.getDraftArticleUrl()));
    }

    @Test
    public void whiteListedLinksStayInTheAppOthersGoToTheBrowserAndCloseEndsThePage() throws Exception {
        Activity page = openHelp();
        WebView web = webView(page);
        assertEquals(ApiRequest.getDraftArticleUrl(), loaded(web));

        // A link under the same base URL stays inside the app and becomes the last loaded URL.
        tap(web, ApiRequest.baseUrl() + "article/other");
        assertEquals(ApiRequest.baseUrl() + "article/other", loaded(web));

        // A host that is not on the white list is handed to the browser as an ACTION_VIEW intent
        // carrying the same URL.
        tap(web, "http://www.example.org/news");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/news", browser.getDataString());

        tap(web, "bestapp://close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareDialogCopiesTheSharedLink() throws Exception {
        Activity page = openHelp();
        // The share link carries URL-encoded title and link parameters, and the decoded link is
        // what must end up on the clipboard.
        tap(webView(page), "bestapp://share_wx?title=%E5%B8%AE%E5%8A%A9&link=http%3A%2F%2F127.0.0.1%2Farticle%2Fdraft");
        // The share fragment and its view arrive asynchronously, so the test waits for both before
        // clicking copy.
        AppScreens.waitFor(() -> share(page) != null && share(page).getView() != null);
        share(page).getView().findViewById(R.id.tvCopyLink).performClick();
        AppScreens.waitFor(() -> "成功复制到剪贴板".equals(toast()));
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/article/draft", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Returns the first ShareViewModel among the activity's support fragments, or null while none
     * has been added.
     */
    private static Fragment share(Activity page) {
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareViewModel) {
                return f;
            }
        }
        return null;
    }
}
