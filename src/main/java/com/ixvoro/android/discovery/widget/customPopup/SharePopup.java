/*
 * Builds an item list from two flags and shows it in an AlertDialog titled 分享到 with a cancel
 * button, then sends the tapped item to one listener method. The list is rebuilt on each show
 * call.
 */
package com.ixvoro.android.discovery.widget.customPopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享菜单：微信好友、朋友圈、收藏（配置了微信时），复制链接，浏览器打开
 */
public class SharePopup {

    public interface SharePopupListener {
        void onTimelineClick();

        void onSessionClick();

        void onFavoriteClick();

        void onCopyLinkClick();

        void onExplorerClick();
    }

    private final Activity activity;
    /**
     * The listener is read when an item is tapped, so it can be set after show.
     */
    private SharePopupListener listener;

    public SharePopup(Activity activity) {
        this.activity = activity;
    }

    public SharePopup setListener(SharePopupListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(boolean showExplorer, boolean showWechat) {
        // Kept final so the click handler can map the tapped index back to its label.
        final List<String> items = new ArrayList<>();
        if (showWechat) {
            items.add("微信好友");
            items.add("朋友圈");
            items.add("微信收藏");
        }
        items.add("复制链接");
        if (showExplorer) {
            items.add("在浏览器中打开");
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, a tap only closes the dialog.
                        if (listener == null) {
                            return;
                        }
                        // Dispatch goes by label because indexes shift with the flags. Without
                        // WeChat but with the browser, the list is 复制链接, 在浏览器中打开, and index 1
                        // reaches the default branch.
                        switch (items.get(which)) {
                            case "微信好友":
                                listener.onSessionClick();
                                break;
                            case "朋友圈":
                                listener.onTimelineClick();
                                break;
                            case "微信收藏":
                                listener.onFavoriteClick();
                                break;
                            case "复制链接":
                                listener.onCopyLinkClick();
                                break;
                            // Only 在浏览器中打开 can reach this branch.
                            default:
                                listener.onExplorerClick();
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
