/*
 * An EditText that checks committed input against a type read from a styled attribute, and shows a
 * clear icon on the right while it has focus and holds text. The check wraps the input method's
 * connection: commitText and finishComposingText pass the new text to getLimit. Rejected text is
 * dropped and toastText is shown. The icon is swapped in as the right compound drawable on every
 * text or focus change. An ACTION_UP over that drawable's horizontal span empties the field. Type
 * 0 accepts everything, and type 1 accepts text made wholly of Chinese characters or wholly of
 * digits, spaces and slashes.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.ixvoro.android.delivery.AppAttrs;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.base.UiHelper;

/**
 * Description: 特殊控件
 *
 */
public class LimitEditText extends AppCompatEditText {
    /**
     * These match the array order of getCompoundDrawables: left, top, right, bottom.
     */
    private static final int DRAWABLE_LEFT = 0;
    private static final int DRAWABLE_TOP = 1;
    private static final int DRAWABLE_RIGHT = 2;
    private static final int DRAWABLE_BOTTOM = 3;

    /**
     * Holds the message from the latest getLimit call, and is shown only when the check or the
     * commit fails. A type other than 0 or 1 leaves the previous message in place.
     */
    private String toastText;
    /**
     * Stays 0, which accepts any input, when the view is built without attributes.
     */
    private int type;


    private Drawable mClearDrawable;

    public LimitEditText(Context context) {
        super(context);
        init(context, null);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mClearDrawable = getResources().getDrawable(R.drawable.ico_dispatch_clear);
        // Fixed pixel bounds of 33 by 30. setCompoundDrawables draws with these bounds, and
        // onTouchEvent takes its hit width, 33, from them.
        mClearDrawable.setBounds(-3, 0, 30, 30);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.BorderStyleables.limitEditTextView);
            type = typedArray.getInt(0, 0);
            typedArray.recycle();
        }

    }


    //校验输入内容是否符合当前类型的限制
    private boolean getLimit(int type, CharSequence content) {
        // Stays true for type 0 and for any type without a case, so only type 1 can reject.
        boolean isDone = true;
        switch (type) {
            case 0: {
                toastText = "";
            }
            break;

            case 1: {
                // Each pattern must match the whole text. "北京" passes the first and "12 /3" the
                // second, but "北京12" fails both and is rejected. An empty string matches neither
                // because of the +.
                if (!content.toString().matches("[\u4E00-\u9FA5]+") && !content.toString().matches("[0-9 /]+")) {
                    isDone = false;
                }
                // Set whether or not the text passed; it is read only when isDone is false.
                toastText = "只能输入数字及汉字";
            }
            break;
            default:
                break;
        }
        return isDone;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every input method that attaches gets the wrapper, so all committed and composed text
        // passes through getLimit.
        LimitInputConnection input = new LimitInputConnection(super.onCreateInputConnection(outAttrs), false);
        return input;
    }


    class LimitInputConnection extends InputConnectionWrapper implements InputConnection {

        LimitInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // The && short-circuits, so rejected text never reaches the editor. A toast also shows
            // if the check passes but the wrapped commit returns false.
            boolean isDone = getLimit(type, text) && super.commitText(text, newCursorPosition);
            if (!isDone) {
                UiHelper.showToast(toastText);

            }
            return isDone;
        }

        @Override
        public boolean finishComposingText() {
            Editable editable = LimitEditText.this.getText();
            // The composing span bounds are negative when nothing is being composed; the start >=
            // 0 check then skips the test.
            int start = BaseInputConnection.getComposingSpanStart(editable);
            int end = BaseInputConnection.getComposingSpanEnd(editable);
            if (start >= 0 && end > start && !getLimit(type, editable.subSequence(start, end))) {
                // Replaces the composing region with nothing before finishing, so rejected
                // composed text is not kept in the field.
                super.setComposingText("", 1);
                UiHelper.showToast(toastText);
            }
            return super.finishComposingText();
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }
    }

    //根据输入框输入值的改变来过滤删除图标的显示与隐藏
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The hasFocus test keeps the icon hidden when text is set on a field without focus.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    //输入框焦点变化时更新删除图标的显示与隐藏
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    /**
     * 监听控件右侧删除图标的点击事件，清空文本
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Checks whatever drawable sits on the right, which setClearIconVisible sets to
            // mClearDrawable or null.
            Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
            if (null != drawableRight) {
                // Only the horizontal position is tested. With width 300, right padding 12 and
                // bounds width 33, a touch with x between 255 and 288 clears the field, whatever
                // its y.
                boolean isInnerWidth = (event.getX() <= getWidth() - getPaddingRight()) && (event.getX() >= getWidth() - getPaddingRight() - drawableRight.getBounds().width());
                if (isInnerWidth) {
                    // Clearing calls onTextChanged with empty text, which hides the icon. The
                    // event still goes on to super.onTouchEvent.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    //隐藏或显示删除图标
    private void setClearIconVisible(boolean visible) {
        // The other three compound drawables are read back and passed unchanged, so only the right
        // slot changes.
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right, getCompoundDrawables()[3]);
    }

}
