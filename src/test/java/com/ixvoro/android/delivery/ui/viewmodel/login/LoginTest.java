package com.ixvoro.android.delivery.ui.viewmodel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.ui.viewmodel.main.MainActivity;
import com.ixvoro.stubserver.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final String base = LocalServer.start().baseUrl();

    @Test
    public void loginOnTheChosenServerSyncsBaseDataAndOpensTheMainScreen() {
        Activity login = LoginScreen.open("离线=http://127.0.0.1:9/\n本地=" + base);
        ((Spinner) login.findViewById(R.id.spServer)).setSelection(1);
        AppScreens.waitFor(() -> "本地".equals(ApiRequest.getCurrentServerName()));
        final List<String> shown = new ArrayList<>();
        TextView button = login.findViewById(R.id.btnLogin);
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        LoginScreen.logIn(login, "1003", "Kd8x2mqz", "310001");
        AppScreens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertTrue(shown.toString(), shown.contains("正在同步用户信息...") && shown.contains("初始化发现"));
        assertEquals("赵敏", UserSession.getUserName());
        assertEquals("1003", AppPreferences.getUsername());
        Activity main = AppScreens.follow(login);
        assertTrue(main instanceof MainActivity);
        assertEquals("1003", ((TextView) main.findViewById(R.id.tvUserId)).getText().toString());
    }
}
