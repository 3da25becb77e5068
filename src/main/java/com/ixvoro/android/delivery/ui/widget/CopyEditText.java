/*
 * A read-only multi-line text box: typing is off, text wraps and scrolls within 10 lines, and a
 * long press copies all of the text to the clipboard and shows a toast.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.ixvoro.android.delivery.ui.base.UiHelper;

/**
 * @desc: 只供查看的EditeText
 */
public class CopyEditText extends AppCompatEditText {
    public CopyEditText(Context context) {
        this(context, null);
    }

    public CopyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setSingleLine(false);
        setHorizontallyScrolling(false);
        setGravity(Gravity.TOP);
        setLongClickable(true);
        setMaxLines(10);
        setMovementMethod(ScrollingMovementMethod.getInstance());
        // setBackground exists from API 16 on, so older versions keep their default background.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(null);
        }
        setOnLongClickListener(onLongClickListener);
    }

    /**
     * Returns true to consume the long press, so the default selection and menu do not appear;
     * empty text only shows a toast.
     */
    OnLongClickListener onLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            String text = getText().toString();
            if (!TextUtils.isEmpty(text)) {
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("copytext", text);
                // 将ClipData内容放到系统剪贴板里。
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                    UiHelper.showToast("已复制");
                }
            } else UiHelper.showToast("当前没有任何内容");
            return true;
        }
    };

    @Override
    protected boolean getDefaultEditable() {
        return false;
    }
}
