/*
 * A fluent builder: callers chain setData and the callback setters, each returning this, before
 * the dialog is created. onCreate reads the two flags once to hide rows, so calling setData after
 * that has no visible effect. onClick then maps the tapped row to its stored callback. Callbacks
 * set later still take effect, because they are read only at click time.
 */
package com.ixvoro.android.delivery.ui.viewmodel.web;

import android.os.Bundle;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ShareDialogBinding;
import com.ixvoro.android.delivery.ui.base.ViewModel;

/**
 * Share dialog of a web page: WeChat timeline, session and favourite (only with a WeChat app id),
 * copy the link, open it in the browser. Each choice closes the dialog and runs its callback.
 */
public class ShareViewModel extends ViewModel<ShareDialogBinding> implements View.OnClickListener {
    /**
     * Both flags default to false, so without setData the WeChat and copy-link rows are hidden;
     * the browser and cancel rows keep the visibility the layout gives them.
     */
    private boolean showCopyLink;
    private boolean showWeChat;
    private ResultCallback<View> timelineCallback;
    private ResultCallback<View> sessionCallback;
    private ResultCallback<View> favoriteCallback;
    private ResultCallback<View> copyLinkCallback;
    private ResultCallback<View> explorerCallback;

    public ShareViewModel setData(boolean showCopyLink, boolean showWeChat) {
        this.showCopyLink = showCopyLink;
        this.showWeChat = showWeChat;
        return this;
    }

    public ShareViewModel setTimelineCallback(ResultCallback<View> callback) {
        timelineCallback = callback;
        return this;
    }

    public ShareViewModel setSessionCallback(ResultCallback<View> callback) {
        sessionCallback = callback;
        return this;
    }

    public ShareViewModel setFavoriteCallback(ResultCallback<View> callback) {
        favoriteCallback = callback;
        return this;
    }

    public ShareViewModel setCopyLinkCallback(ResultCallback<View> callback) {
        copyLinkCallback = callback;
        return this;
    }

    public ShareViewModel setExplorerCallback(ResultCallback<View> callback) {
        explorerCallback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        // One visibility value covers all three WeChat rows, so they appear or hide together.
        int weChat = showWeChat ? View.VISIBLE : View.GONE;
        mBinding.timelineText.setVisibility(weChat);
        mBinding.sessionText.setVisibility(weChat);
        mBinding.favoriteText.setVisibility(weChat);
        mBinding.copyLinkText.setVisibility(showCopyLink ? View.VISIBLE : View.GONE);
        setOnClickListener(this, mBinding.timelineText, mBinding.sessionText, mBinding.favoriteText,
                mBinding.copyLinkText, mBinding.explorerText, mBinding.cancelButton);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before any callback runs, for every button including cancel.
        dismiss();
        ResultCallback<View> callback = null;
        if (v == mBinding.timelineText) {
            callback = timelineCallback;
        } else if (v == mBinding.sessionText) {
            callback = sessionCallback;
        } else if (v == mBinding.favoriteText) {
            callback = favoriteCallback;
        } else if (v == mBinding.copyLinkText) {
            callback = copyLinkCallback;
        } else if (v == mBinding.explorerText) {
            callback = explorerCallback;
        }
        if (callback != null) {
            callback.onResult(v);
        }
    }
}
