/*
 * Builds a horizontal bar of text buttons inside a PopupWindow and shows it centered above or
 * below an anchor view. The Builder gathers the context, anchor, message type, gravity and
 * listener. The private constructor picks the buttons from the type and wires each one to a single
 * listener method, and show measures the bar and computes the offsets. The listener must be set
 * before build and the anchor before show, because neither is checked for null.
 */
package com.ixvoro.android.discovery.widget.customPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvoro.android.discovery.model.MessageFactory;

/**
 * 长按消息弹出的操作条：分享、复制、删除、更多
 */
public class MessageOperatePopup {

    public interface MessageOperateListener {
        void onShareClick();

        void onCopyClick();

        void onDeleteClick();

        void onMoreClick();
    }

    private final PopupWindow window;
    private final View anchor;
    /**
     * Gravity.TOP places the bar above the anchor; any other value places it below.
     */
    private final int gravity;

    private MessageOperatePopup(Builder builder) {
        this.anchor = builder.anchor;
        this.gravity = builder.gravity;
        final Context context = builder.context;
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#DD333333"));
        // The window is focusable, and because it has a background and accepts outside touches, a
        // tap outside it closes it.
        window = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        final MessageOperateListener listener = builder.listener;
        String type = builder.type;
        // 位置消息不能分享；只有文本和图文可以复制
        if (!MessageFactory.TYPE_LOCATION.equals(type)) {
            addItem(bar, "分享", new Runnable() {
                @Override
                public void run() {
                    listener.onShareClick();
                }
            });
        }
        if (MessageFactory.TYPE_TEXT.equals(type) || MessageFactory.TYPE_ARTICLE.equals(type)) {
            addItem(bar, "复制", new Runnable() {
                @Override
                public void run() {
                    listener.onCopyClick();
                }
            });
        }
        // Button order is share, copy, delete, more. A location message gets only 删除 and 更多, and a
        // null type gets 分享, 删除 and 更多.
        addItem(bar, "删除", new Runnable() {
            @Override
            public void run() {
                listener.onDeleteClick();
            }
        });
        addItem(bar, "更多", new Runnable() {
            @Override
            public void run() {
                listener.onMoreClick();
            }
        });
    }

    private void addItem(LinearLayout bar, String text, final Runnable action) {
        TextView item = new TextView(bar.getContext());
        // Each side gets 10 dp of padding, so a density of 3 gives 30 px.
        int padding = (int) (10 * bar.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setTextColor(Color.WHITE);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
        bar.addView(item);
    }

    /**
     * 显示在消息的上方（Gravity.TOP）或下方
     */
    public void show() {
        View content = window.getContentView();
        // Measuring with an unspecified spec gives the bar's natural size before it is shown, and
        // the offsets below need that size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centers the bar on the anchor: an anchor 300 px wide and a bar 200 px wide give 50, and
        // a bar wider than the anchor gives a negative offset.
        int xOff = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // showAsDropDown starts just below the anchor, so moving up by the anchor height plus the
        // bar height puts the bar right above it: 120 + 40 gives -160.
        int yOff = gravity == Gravity.TOP ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        window.showAsDropDown(anchor, xOff, yOff);
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private String type;
        /**
         * The bar goes above the anchor unless setGravity says otherwise.
         */
        private int gravity = Gravity.TOP;
        private MessageOperateListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnchorView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        /**
         * setAnchor and setMessageType are aliases of setAnchorView and setType.
         */
        public Builder setAnchor(View anchor) {
            return setAnchorView(anchor);
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setMessageType(String type) {
            return setType(type);
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setListener(MessageOperateListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new window from the current settings.
         */
        public MessageOperatePopup build() {
            return new MessageOperatePopup(this);
        }
    }
}
