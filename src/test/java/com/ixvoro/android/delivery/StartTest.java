/*
 * Launches the app from its launcher through Start. With no stored user, the launcher leads to a
 * ViewActivity whose server spinner shows the local server's label. With a stored logged-in user,
 * it leads to MainActivity.
 */
package com.ixvoro.android.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.ixvoro.android.delivery.ui.base.ViewActivity;
import com.ixvoro.android.delivery.ui.viewmodel.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginWithTheServerListFromTheSetting() throws Exception {
        Start.useLocalServer();
        Activity screen = Start.launch();
        assertEquals(ViewActivity.class, screen.getClass());
        Spinner servers = screen.findViewById(R.id.spServer);
        // 本地 is the label useLocalServer wrote into the server list.
        assertEquals("本地", servers.getSelectedItem().toString());
    }

    @Test
    public void storedLoggedInUserOpensTheMainScreen() throws Exception {
        assertTrue(AppScreens.startLoggedIn() instanceof MainActivity);
    }
}
