package com.ixvoro.android.delivery;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.main.MainViewModel;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app as a user does: logs in through the local server, starts it from its launcher,
 * opens screens the way the app shows them and waits for background work.
 */
public final class AppScreens {

    private AppScreens() {
    }

    /** Logs user 1001 of site 310001 in through the local server and starts the app: the main screen. */
    public static Activity startLoggedIn() throws InterruptedException {
        Start.useLocalServer();
        Start.logIn("1001", "pass1234", "310001");
        return Start.launch();
    }

    /**
     * As a new process: the main screen is one instance for the process, and an earlier test's
     * activity, which Robolectric never destroys, still holds it.
     */
    public static void freshMainScreen() {
        ReflectionHelpers.setStaticField(MainViewModel.class, "mainView", new MainViewModel());
    }

    /** Shows the screen from the given activity as the app does ({@code vm.show}) and starts its host. */
    public static Activity show(Activity from, ViewModel<?> vm) {
        vm.show(from);
        return follow(from);
    }

    /** Starts the activity that {@code from} asked for last; fails when it asked for none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity was started from " + from);
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most) while background threads work. */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not met yet
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("condition not met in 10 s");
    }
}
