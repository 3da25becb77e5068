/*
 * A TextWatcher base that passes only the new text from each onTextChanged call to
 * handleTextChanged. The before and after callbacks do nothing, so a subclass implements just that
 * one method.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Description : 只需处理文本变化内容的 TextWatcher
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        handleTextChanged(text);
    }

    protected abstract void handleTextChanged(CharSequence text);

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
