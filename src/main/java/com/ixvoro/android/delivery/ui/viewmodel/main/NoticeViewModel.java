/*
 * Decides whether to pop up a stored home notice and draws it as a dialog. The notice is JSON kept
 * in preferences: saveHomeNotice writes it and getHomeNotice reads it back. showHomeNotice chooses
 * by the notice's mode, using the last popup date and the opened flag that are kept in
 * preferences. onCreate writes today's date as that popup date and the button click sets the
 * opened flag, so each dialog shown changes what later calls of showHomeNotice decide.
 */
package com.ixvoro.android.delivery.ui.viewmodel.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.OpenCancelBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.JsonUtils;
import com.ixvoro.android.delivery.model.HomeNotice;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NoticeViewModel extends ViewModel<OpenCancelBinding> {

    private HomeNotice mHomeNotice;

    /**
     * Returns null when nothing is stored, so callers must handle a missing notice.
     */
    public static HomeNotice getHomeNotice() {
        String cloudNotice = AppPreferences.getCloudHomeNotice();
        if (!TextUtils.isEmpty(cloudNotice)) {
            return JsonUtils.fromJsonClass(cloudNotice, HomeNotice.class);
        }
        return null;
    }

    public static void saveHomeNotice(HomeNotice notice) {
        AppPreferences.setCloudHomeNotice(JsonUtils.toJson(notice));
    }

    public static void showHomeNotice(Activity activity) {
        HomeNotice notice = NoticeViewModel.getHomeNotice();
        // Nothing is shown without a stored image path, because onCreate uses that path for the
        // dialog background.
        if (notice == null || TextUtils.isEmpty(AppPreferences.getHomeNoticeImgPath())) {
            return;
        }
        switch (notice.mode) {
            // Mode 2 shows the dialog only while no popup date is stored; once a dialog has been
            // shown, onCreate has written the date and mode 2 stays silent.
            case 2:
                if (TextUtils.isEmpty(AppPreferences.getHomeNoticePopupTime())) {
                    new NoticeViewModel().setHomeNotice(notice).showAsDialog(activity);
                }
                break;
            case 3:
                // Mode 3 shows the dialog at most once per calendar day, and never again after the
                // open button has been tapped. For example, if the stored date equals today's
                // "yyyy-MM-dd" string, nothing is shown until the date changes.
                if (!AppPreferences.isHomeNoticeOpened() && !TextUtils.equals(AppPreferences.getHomeNoticePopupTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(System.currentTimeMillis()))) {
                    new NoticeViewModel().setHomeNotice(notice).showAsDialog(activity);
                }
                break;
            case 4:
                // Mode 4 repeats every interval days, counted from midnight. If the last popup was
                // on day D and interval is 3, the calendar becomes 00:00:00 on D+3, and the dialog
                // reappears at the first call made at or after that moment.
                String date = AppPreferences.getHomeNoticePopupTime();
                if (TextUtils.isEmpty(AppPreferences.getHomeNoticePopupTime())) {
                    new NoticeViewModel().setHomeNotice(notice).showAsDialog(activity);
                } else {
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
                    Calendar calendar = Calendar.getInstance(Locale.CHINESE);
                    try {
                        calendar.setTime(ft.parse(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, notice.interval);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    if (System.currentTimeMillis() >= calendar.getTimeInMillis()) {
                        new NoticeViewModel().setHomeNotice(notice).showAsDialog(activity);
                    }
                }
                break;
        }
    }

    public NoticeViewModel setHomeNotice(HomeNotice notice) {
        this.mHomeNotice = notice;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_notice);
        // The date is recorded when the dialog is built, not when the user acts, so closing with
        // the cancel icon still counts as a popup for modes 2 to 4.
        AppPreferences.setHomeNoticePopupTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(System.currentTimeMillis()));
        mBinding.ivBack.setImageDrawable(UiHelper.getDrawableFromPath(AppPreferences.getHomeNoticeImgPath()));
        if (mHomeNotice.btnVisible) {
            mBinding.btnOpen.setVisibility(View.VISIBLE);
            // With a button image the label is cleared, and the background comes from the stored
            // button image path rather than from btnImgSrc itself. If that path is empty, the
            // button has neither text nor a custom background.
            if (!TextUtils.isEmpty(mHomeNotice.btnImgSrc)) {
                mBinding.btnOpen.setText("");
                if (!TextUtils.isEmpty(AppPreferences.getHomeNoticeBtnImgSrc())) {
                    mBinding.btnOpen.setBackgroundDrawable(UiHelper.getDrawableFromPath(AppPreferences.getHomeNoticeBtnImgSrc()));
                }
            } else {
                mBinding.btnOpen.setBackgroundResource(R.drawable.button_style);
                mBinding.btnOpen.setText("点我查看");
            }
        } else {
            mBinding.btnOpen.setVisibility(View.GONE);
        }
        setOnClickListener(onClick, mBinding.btnOpen, mBinding.ivCancel);
    }

    /**
     * Both the open button and the cancel icon dismiss the dialog. Only the open button sets the
     * opened flag, which is what stops mode 3 from showing again.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (v == mBinding.btnOpen) {
                AppPreferences.setHomeNoticeOpened(true);
                if (!TextUtils.isEmpty(mHomeNotice.btnLink)) {
                    // the link is not opened here
                }
            }
        }
    };

}
