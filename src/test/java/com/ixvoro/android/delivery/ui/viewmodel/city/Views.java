/*
 * Screen helpers for the query tests. Every text lookup first idles the main looper and lays out
 * the decor view at a fixed 1080×4000 size, so isShown and list children reflect the current data.
 * tap waits for the text, climbs to the view that handles the click, and either clicks it or sends
 * an item click to its list. toast reads the text out of the app's own toast layout. freshCities
 * and upload reach the app's city helper and upload manager.
 */
package com.ixvoro.android.delivery.ui.viewmodel.city;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.UploadModel;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.robolectric.shadows.ShadowToast;

/** What the query tests do on a screen: find text, tap it, type, read toasts. */
public final class Views {

    private Views() {
    }

    /** A new process: the city helper opens this test's city.db. */
    public static void freshCities() throws Exception {
        // Clears the static singleton by reflection, so the next use builds a new helper.
        Field instance = CityHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }


    /** Uploads the scans as the app does. */
    public static void upload(UploadModel... scans) {
        // Fails unless every scan passed in comes back as a successful bill code; for example, 3
        // scans with 2 successes fails.
        if (ManagerUtils.upload(Arrays.asList(scans)).getSuccessBillCodes().size() != scans.length) {
            fail("upload refused");
        }
    }

    public static void layout(Activity a) {
        // Runs posted work first, so the layout below sees views created by pending callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // EXACTLY specs force a full measure at a fixed size; without a layout, list views create
        // no rows and isShown checks can miss text.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    public static TextView findText(Activity a, String text) {
        layout(a);
        return findText(a.getWindow().getDecorView(), text);
    }

    private static TextView findText(View v, String text) {
        // Depth-first search in child order that returns the first visible view whose text equals
        // the whole string. A view that only contains the text does not match.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text to show, then taps it (or the row holding it). */
    public static void tap(final Activity a, final String text) {
        AppScreens.waitFor(() -> findText(a, text) != null);
        View v = findText(a, text);
        // Climbs until a view has a click listener, but stops at a direct child of an AdapterView,
        // since list rows react to item clicks rather than plain clicks.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // Example: the text sits in the third visible row; the climb stops at that row, and
            // its position and adapter item id are passed to performItemClick.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without idling the looper; callers that need the result wait for it, as with
     * toasted.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with the text. */
    public static void toasted(String text) {
        AppScreens.waitFor(() -> text.equals(toast()));
    }

    /** The text of the latest toast (the app shows its own toast view). */
    public static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        // Follows only the first child at each level down to a leaf, which is expected to be the
        // message TextView.
        while (v instanceof ViewGroup) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return ((TextView) v).getText().toString();
    }
}
