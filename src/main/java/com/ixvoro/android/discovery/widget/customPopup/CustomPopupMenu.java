/*
 * Wraps an AlertDialog that lists items. The click handler reads the listener field at click time,
 * so a listener set right after the constructor still receives the index of the tapped item.
 */
package com.ixvoro.android.discovery.widget.customPopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 列表菜单，创建时即显示，点击后把位置交给监听者
 */
public class CustomPopupMenu {

    public interface PopupClickListener {
        void onClick(int position);
    }

    private PopupClickListener listener;

    public CustomPopupMenu(Activity activity, String[] items) {
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, a tap only closes the dialog.
                        if (listener != null) {
                            listener.onClick(which);
                        }
                    }
                })
                .show();
    }

    public void setOnPopupClickListener(PopupClickListener listener) {
        this.listener = listener;
    }
}
