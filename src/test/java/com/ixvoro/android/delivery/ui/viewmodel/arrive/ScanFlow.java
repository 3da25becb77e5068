package com.ixvoro.android.delivery.ui.viewmodel.arrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;

import org.robolectric.shadows.ShadowToast;

/**
 * What a user does on the scan list screens: finds views of the screen or of a dialog over it,
 * types, taps, taps a list row.
 */
public final class ScanFlow {

    private ScanFlow() {
    }

    /** The dialog screen of this class shown over the activity (showAsDialog). */
    public static DialogFragment dialog(Activity host, Class<?> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag(cls.getCanonicalName());
        if (f == null) {
            throw new AssertionError("no dialog " + cls.getSimpleName());
        }
        return (DialogFragment) f;
    }

    public static boolean showing(Activity host, Class<?> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag(cls.getCanonicalName());
        return f != null && f.isAdded() && !f.isRemoving();
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(DialogFragment f, int id) {
        View root = f.getDialog() != null && f.getShowsDialog() ? f.getDialog().getWindow().getDecorView() : f.getView();
        return (V) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity a, int id) {
        return (V) a.findViewById(id);
    }

    public static void type(TextView v, String text) {
        v.setText(text);
    }

    /** Taps, then waits out the interval in which the screens ignore a second tap. */
    public static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static RecyclerView list(Activity a, int id) {
        return laidOut(a.findViewById(id));
    }

    /** Taps the row at this position of a list in a dialog. */
    public static void tapRow(DialogFragment f, int listId, int position) {
        RecyclerView.ViewHolder h = laidOut(view(f, listId)).findViewHolderForAdapterPosition(position);
        tap(h.itemView);
    }

    private static RecyclerView laidOut(View v) {
        RecyclerView rv = (RecyclerView) v;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The row view at this position (laid out). */
    public static View row(Activity a, int listId, int position) {
        RecyclerView rv = list(a, listId);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) {
            throw new AssertionError("no row " + position);
        }
        return h.itemView;
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, …) of the alert dialog showing last. */
    public static String answer(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        TextView message = d.findViewById(android.R.id.message);
        String text = message == null ? null : message.getText().toString();
        tap(d.getButton(which));
        return text;
    }

    /** Long-presses the row at this position. */
    public static void longPress(Activity a, int listId, int position) {
        row(a, listId, position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id inside the row at this position (the whole row for 0). */
    public static void tapRow(Activity a, int listId, int position, int id) {
        View row = row(a, listId, position);
        tap(id == 0 ? row : row.findViewById(id));
    }

    public static String rowText(Activity a, int listId, int position, int id) {
        return ((TextView) row(a, listId, position).findViewById(id)).getText().toString();
    }

    public static int rows(Activity a, int listId) {
        return list(a, listId).getAdapter().getItemCount();
    }

    /** Submits the list; once sent, opens the work record and finds the bill there: its row. */
    public static View submitAndFindRecord(Activity list, String bill) {
        tap(view(list, com.ixvoro.android.delivery.R.id.submitOrEditBtn));
        waitToast("提交数据成功");
        shadowOf(list).clickMenuItem(com.ixvoro.android.delivery.R.id.action_work_record);
        Activity record = AppScreens.follow(list);
        AppScreens.waitFor(() -> rows(record, com.ixvoro.android.delivery.R.id.recyclerView) > 0);
        type(view(record, com.ixvoro.android.delivery.R.id.etSearch), bill);
        tap(view(record, com.ixvoro.android.delivery.R.id.btnSearch));
        if (rows(record, com.ixvoro.android.delivery.R.id.recyclerView) != 1) {
            throw new AssertionError(bill + " is not in the work record");
        }
        return row(record, com.ixvoro.android.delivery.R.id.recyclerView, 0);
    }

    /** The text of the last toast (the app's toasts show their own view). */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(com.ixvoro.android.delivery.R.id.tvMessage)).getText().toString();
    }

    public static void waitToast(final String text) {
        AppScreens.waitFor(() -> text.equals(toast()));
    }
}
