/*
 * Builds the chat bottom bar: a text box with a send button, an attachment panel, a menu panel
 * filled from MenuModel lists, and a multi-select delete bar. Clicks and input-mode switches are
 * forwarded to a ChatView given through setChatView, which must be set before any click arrives.
 * The keyboard height is measured from visible-rect changes, stored per input method through
 * DiscoveryManager, and used to size the attachment panel. Every panel swap goes through
 * transitionPanels, and the two enums record which bottom bar and which input surface are showing.
 */
package com.ixvoro.android.discovery.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.support.annotation.MainThread;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.db.MenuModel;
import com.ixvoro.android.discovery.util.PermissionUtil;

import java.util.List;

public class ChatInput extends RelativeLayout implements View.OnClickListener {
    /**
     * Receives the user actions; it becomes null after setChatView(null).
     */
    private com.ixvoro.android.discovery.ui.chat.ChatView chatView;

    /**
     * NORMAL shows the input container and ACTION shows the select-mode delete bar; see
     * setBottomMode.
     */
    public enum BottomMode {
        ACTION, NORMAL
    }


    /**
     * TEXT means the keyboard is open on messageText, MORE means the attachment panel is shown,
     * and NONE means neither.
     */
    public enum InputMode {
        TEXT,MORE,NONE
    }

    /**
     * These same two instances are reused by every transitionPanels call.
     */
    Animation enterAnim;
    Animation exitAnim;
    private FrameLayout pannelContainer;
    private LinearLayout selectModeBottom, chatMenuPanel, addOthersPanel, pannelInput;
    private ImageView showMixButton;
    private EditText messageText;

    private BottomMode bottomMode = BottomMode.NORMAL;
    private InputMode inputMode = InputMode.NONE;

    private Window window;

    private InputMethodManager inputMethodManager;

    /**
     * Id of the active input method; it is the key for the stored keyboard height.
     */
    String currentInputMethod;

    /**
     * MIN_VALUE marks that no baseline visible bottom has been recorded yet; the first
     * onWindowBoundsChanged call stores one.
     */
    int initialBottom=Integer.MIN_VALUE;
    /**
     * Keyboard height in pixels for currentInputMethod. A value of 0 means unknown, which changes
     * how MORE is entered and left.
     */
    int keyboardHeight=0;

    private TextView deleteButton;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true has to come before initViews, whose lookups search the
        // inflated layout. setupInputMethod runs first so keyboardHeight is loaded before the
        // panel is sized.
        LayoutInflater.from(context).inflate(R.layout.chat_input, this, true);
        setupInputMethod();
        initViews();
    }

    private void initViews() {
        enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.chat_album_enter);
        exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.chat_album_exit);
        pannelContainer = (FrameLayout) findViewById(R.id.pannel_container);
        pannelInput = (LinearLayout) findViewById(R.id.pannel_inpput);
        showMixButton = (ImageView) findViewById(R.id.show_mix_btn);
        showMixButton.setOnClickListener(this);
        findViewById(R.id.show_add_btn).setOnClickListener(this);
        findViewById(R.id.send_message_btn).setOnClickListener(this);
        messageText = (EditText) findViewById(R.id.chat_message_text);

        // Gaining focus enters TEXT mode; switchInputMode ignores the call when the mode is
        // already TEXT.
        messageText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    switchInputMode(InputMode.TEXT);
                }
            }
        });
        addOthersPanel = (LinearLayout) findViewById(R.id.add_others_panel);
        findViewById(R.id.take_camera_btn).setOnClickListener(this);
        findViewById(R.id.take_photo_btn).setOnClickListener(this);
        (findViewById(R.id.location_btn)).setOnClickListener(this);

        // Presizes the attachment panel to the saved keyboard height, so a stored 720 gives a
        // 720-pixel panel. With nothing saved, the layout's own height stays.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) addOthersPanel.getLayoutParams();
        if (keyboardHeight > 0) {
            param.height = keyboardHeight;
        }

        selectModeBottom = (LinearLayout) findViewById(R.id.chat_select_mode_bottom);
        deleteButton = (TextView) findViewById(R.id.chat_select_tvDelete);
        deleteButton.setOnClickListener(this);

        chatMenuPanel = (LinearLayout) findViewById(R.id.pannel_chat_menu);
        findViewById(R.id.hide_mix_btn).setOnClickListener(this);

        // Repeats the lookups in setupInputMethod. The cast requires this view to be created with
        // an Activity context.
        window = ((Activity) getContext()).getWindow();

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setupInputMethod() {
        window = ((Activity) getContext()).getWindow();

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        window.setSoftInputMode(16 /*SOFT_INPUT_ADJUST_RESIZE*/);


        // The default input method id is the key under which DiscoveryManager keeps that
        // keyboard's height.
        currentInputMethod = android.provider.Settings.Secure.getString(getContext().getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
        keyboardHeight = DiscoveryManager.getInstance().getUserInt(currentInputMethod);
    }

    /**
     * Takes the window's visible rect on each change. The first call only records the baseline
     * bottom. Later calls treat any rise above that baseline as the keyboard height: a baseline of
     * 1920 and a bottom of 1200 give 720, which is saved and applied to the panel.
     */
    public void onWindowBoundsChanged(Rect visibleRect) {
        if (initialBottom == Integer.MIN_VALUE) {
            initialBottom = visibleRect.bottom;
            return;
        }

        if (visibleRect.bottom < initialBottom) {
            keyboardHeight = initialBottom - visibleRect.bottom;
            DiscoveryManager.getInstance().setUserInt(currentInputMethod, keyboardHeight);
            ((LinearLayout.LayoutParams) addOthersPanel.getLayoutParams()).height = keyboardHeight;
        }
        // Runs on every call after the first, including when the bottom returns to the baseline.
        hideOthersPanelDelayed();

    }

    /**
     * Acts only when leaveInputMode left the panel INVISIBLE, which happens when MORE is left with
     * a known keyboard height. It changes the soft input mode, blocks the calling thread for 100
     * ms, then collapses the panel to GONE.
     */
    void hideOthersPanelDelayed() {
        if (addOthersPanel.getVisibility() == INVISIBLE) {
            window.setSoftInputMode(0x13 /*SOFT_INPUT_STATE_ALWAYS_HIDDEN | SOFT_INPUT_ADJUST_RESIZE*/);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
            addOthersPanel.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null view also registers a new receiver for input method changes. Passing null
     * unregisters the receiver from the last non-null call, so the two calls are meant to come in
     * pairs.
     */
    public void setChatView(com.ixvoro.android.discovery.ui.chat.ChatView view) {
        if (view != null) {
            chatView = view;
            inputMethodReceiver = new InputMethodReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
            getContext().registerReceiver(inputMethodReceiver, filter);

        } else {
            chatView = null;
            getContext().unregisterReceiver(inputMethodReceiver);
        }
    }


    @MainThread
    public void setMenuModels(List<MenuModel> models) {
        // Returns early when initViews did not find the panel.
        if (chatMenuPanel == null)
            return;
        // A null or empty menu hides the toggle button and keeps the text input showing.
        if (models == null || models.isEmpty()) {
            showMixButton.setVisibility(View.GONE);
            transitionPanels(pannelInput, chatMenuPanel);
            return;
        }
        // Keeps the panel's first child and removes items added by an earlier call, so repeated
        // calls do not stack menus.
        chatMenuPanel.removeViews(1, chatMenuPanel.getChildCount() - 1);
        for (int i = 0; i < models.size(); i++) {
            final MenuModel menuModel = models.get(i);
            List<MenuModel> subModels = menuModel.menuChildModels;
            int layout ;
            // Entries with child menus use a different item layout. Both layouts get the same
            // click handler, which passes the model and the clicked view to chatView.
            if (subModels == null || subModels.size() == 0) {
                layout = R.layout.chat_menu_without_children;
            } else {
               layout= R.layout.chat_menu_with_children;
            }
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(layout, chatMenuPanel, false);
            item.setText(menuModel.name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatView.sendMenuMsg(menuModel, view);
                }
            });
            chatMenuPanel.addView(item);
        }
        // A non-empty menu replaces the text input as the visible panel.
        transitionPanels(chatMenuPanel, pannelInput);

    }

    /**
     * Each branch tests for one view id. At most one branch matches a click, and only the location
     * branch can return early.
     */
    @Override
    public void onClick(View view) {
        Activity activity = (Activity) getContext();
        int viewId = view.getId();
        if (viewId == R.id.send_message_btn) {
            chatView.sendText();
        }
        if (viewId == R.id.show_add_btn) {
            switchInputMode(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
        }
        // Each attachment action runs only when its helper returns true, which is when
        // PermissionUtil.checkPermissions returns false for the listed permissions.
        if (viewId == R.id.take_camera_btn && activity != null && needsCameraPermission(activity)) {
            chatView.sendPhoto();
        }
        if (viewId == R.id.take_photo_btn && activity != null && needsStoragePermission(activity)) {
            chatView.sendImage();
        }

        if (viewId == R.id.location_btn) {

            // Without a map API key, location sending is refused with a toast before any
            // permission check.
            if (TextUtils.isEmpty(DiscoveryManager.getInstance().getMapApiKey())) {
                chatView.showToast("暂不支持发送地理位置");
                return;
            }

            if (activity != null && needsLocationPermission(activity)) {
                chatView.sendLocation();
            }
        }

        if (viewId == R.id.show_mix_btn) {
            // Hides the keyboard directly without changing inputMode, then shows the menu in place
            // of the input row.
            messageText.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(messageText.getWindowToken(), 0);
            transitionPanels(chatMenuPanel, pannelInput);
        }

        if (viewId == R.id.hide_mix_btn) {
            showMixButton.setVisibility(View.VISIBLE);
            transitionPanels(pannelInput, chatMenuPanel);
        }

        if (viewId == R.id.chat_select_tvDelete) {
            // The delete runs only from the positive button. The negative button has no listener
            // and just closes the dialog.
            new AlertDialog.Builder(activity)
                    .setMessage("是否确定删除？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            chatView.deleteMsgs();
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }

    /**
     * Takes the number of selected messages. Zero disables the delete button; any other value,
     * negative included, enables it.
     */
    public void setDeleteEnabled(int count) {
        if (count == 0) {
            deleteButton.setEnabled(false);
            deleteButton.setClickable(false);
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setClickable(true);
        }
    }

    public Editable getText() {
        return messageText.getText();
    }

    public void setText(String text) {
        messageText.setText(text);
    }

    /**
     * Public entry to switchInputMode, so callers get the same leave-then-enter sequence.
     */
    public void setInputMode(InputMode mode) {
        switchInputMode(mode);
    }

    public InputMode getInputMode(){
        return inputMode;
    }

    @MainThread
    public void setBottomMode(BottomMode mode) {
        // A call with the current mode is ignored, so the panels are not animated twice.
        if (mode == bottomMode)
            return;
        bottomMode = mode;

        switch (bottomMode) {
            case ACTION:
                transitionPanels(selectModeBottom, pannelContainer);
                break;
            case NORMAL:
                transitionPanels(pannelContainer, selectModeBottom);
                break;
        }
    }

    public BottomMode getBottomMode() {
        return bottomMode;
    }

    @MainThread
    private void switchInputMode(InputMode mode) {
        if (mode == inputMode)
            return;
        leaveInputMode();
        inputMode = mode;
        switch (inputMode) {
            case MORE:
                // With a known keyboard height, the window's soft input mode is changed before the
                // panel shows, and the panel is already sized to that height. With height 0 the
                // mode is left as it was.
                if (keyboardHeight != 0) {
                    window.setSoftInputMode(35 /*SOFT_INPUT_STATE_ALWAYS_HIDDEN | SOFT_INPUT_ADJUST_PAN*/);
                }
                addOthersPanel.setVisibility(VISIBLE);
                break;
            case TEXT:
                // The mode changes only when the panel is VISIBLE or GONE, not when leaveInputMode
                // has left it INVISIBLE.
                if (addOthersPanel.getVisibility() != INVISIBLE) {
                    window.setSoftInputMode(0x13 /*SOFT_INPUT_STATE_ALWAYS_HIDDEN | SOFT_INPUT_ADJUST_RESIZE*/);
                }
                // The keyboard is requested only if the text box actually took focus.
                if (messageText.requestFocus()) {
                    inputMethodManager.showSoftInput(messageText, 1 /* SHOW_IMPLICIT */);
                }
                break;
            case NONE:
                addOthersPanel.setVisibility(GONE);
                break;
        }
    }

    @MainThread
    private void leaveInputMode() {
        // Leaving MORE with a known height makes the panel INVISIBLE, so it keeps its space until
        // hideOthersPanelDelayed collapses it. With no known height it goes straight to GONE. NONE
        // needs no cleanup.
        switch (inputMode) {
            case MORE:
                if (keyboardHeight != 0) {
                    addOthersPanel.setVisibility(INVISIBLE);
                } else {
                    addOthersPanel.setVisibility(GONE);
                }
                break;
            case TEXT:
                inputMethodManager.hideSoftInputFromWindow(messageText.getWindowToken(), 0);
                messageText.clearFocus();
                break;
        }
    }

    /**
     * Created by each non-null setChatView call and unregistered by setChatView(null).
     */
    InputMethodReceiver inputMethodReceiver;


    /**
     * Hides out and shows in, animating each one with the shared animations. Callers pass the
     * panel to show first.
     */
    void transitionPanels(View in, View out) {
        out.setVisibility(GONE);
        out.startAnimation(exitAnim);
        in.startAnimation(enterAnim);
        in.setVisibility(VISIBLE);
    }

    private boolean needsCameraPermission(Activity activity) {
        // The int argument is passed through unchanged to PermissionUtil, as in the two helpers
        // below.
        return !PermissionUtil.checkPermissions(activity, 4, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    private boolean needsStoragePermission(Activity activity) {
        return !PermissionUtil.checkPermissions(activity, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean needsLocationPermission(Activity activity) {
        return !PermissionUtil.checkPermissions(activity, 5, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    //listen to input method change
    class InputMethodReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the stored height for the new input method. If it differs, the panel is
            // hidden, the window is put back in resize mode, focus returns to the text box, and
            // the panel is resized for the next MORE. If it matches, the panel is shown with
            // adjust-nothing mode.
            if (intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                currentInputMethod = android.provider.Settings.Secure.getString(getContext().getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
                DiscoveryManager.getInstance().setInputMethod(currentInputMethod);
                int h = DiscoveryManager.getInstance().getUserInt(currentInputMethod);
                if (keyboardHeight != h) {
                    keyboardHeight = h;
                    addOthersPanel.setVisibility(GONE);
                    window.setSoftInputMode(16 /*SOFT_INPUT_ADJUST_RESIZE*/);
                    messageText.requestFocus();
                    // A height of 0 means nothing is stored yet, so the old panel height stays
                    // until onWindowBoundsChanged measures a new one.
                    if (keyboardHeight != 0 && addOthersPanel.getLayoutParams().height != keyboardHeight) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addOthersPanel.getLayoutParams();
                        params.height = keyboardHeight;
                    }
                } else {
                    addOthersPanel.setVisibility(VISIBLE);
                    window.setSoftInputMode(48 /*SOFT_INPUT_ADJUST_NOTHING*/);
                }

            }
        }
    }

}
