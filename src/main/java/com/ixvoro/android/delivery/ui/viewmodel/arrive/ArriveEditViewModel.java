/*
 * Edits one Arrive in place. The bill code is shown but cannot be typed into, while site and
 * weight are editable. When the record's ViewData carries an intercept, a panel shows its type
 * name and reason, with up to two action labels for handling it. Save re-checks the weight, writes
 * the new weight into the item, clears its upload message and passes it to the default-slot
 * callback. Delete sends the item to the callback in slot 1. Back prompts about unsaved data when
 * the screen came from capture or the site or weight text differs from the item.
 */
package com.ixvoro.android.delivery.ui.viewmodel.arrive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ArriveEditBinding;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.model.upload.Arrive;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

public class ArriveEditViewModel extends ViewModel<ArriveEditBinding> implements View.OnClickListener {

    private static final String TAG = "到件详细信息";
    private Arrive item;
    private boolean fromCapture;

    public ArriveEditViewModel setArriveView(@NonNull Arrive item) {
        this.item = item;
        return this;
    }

    public ArriveEditViewModel setFromCapture(boolean fromCapture) {
        this.fromCapture = fromCapture;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrive_edit);
        setTitle(TAG);

        if (item == null) {
            finish();
            return;
        }

        UiHelper.setRequiredLabel(mBinding.numberText, "");
        UiHelper.setRequiredLabel(mBinding.siteText, "");
        mBinding.numberEdit.setText(item.billCode);
        // TYPE_NULL stops keyboard input, so the bill code that identifies the record cannot be
        // changed here.
        mBinding.numberEdit.setInputType(InputType.TYPE_NULL);

        mBinding.weightEdit.setText(item.weight);
        mBinding.siteEdit.setText(item.preSite);
        mBinding.siteNameText.setText(item.preSiteName);
        mBinding.siteView.setVisibility(View.GONE);

        setOnClickListener(this, mBinding.deleteButton, mBinding.saveButton);

        ViewData viewData = item.viewData;
        // The intercept panel appears only when both the view data and its intercept exist;
        // otherwise the whole panel is gone.
        if (viewData != null && viewData.intercept != null) {
            mBinding.labelView.setVisibility(View.VISIBLE);
            mBinding.labelValueText.setText(viewData.intercept.getTypeName());
            mBinding.messageText.setText(viewData.intercept.getReason());
            // Actions are offered only for an unhandled, non-message intercept. Type 0 shows both
            // labels, any other type shows only the right one, and a handled or message-type
            // intercept shows neither.
            if (!viewData.handled && !viewData.intercept.isMessageType()) {
                if (viewData.intercept.typeOfIntercept == 0) {
                    mBinding.leftText.setVisibility(View.VISIBLE);
                    mBinding.rightText.setVisibility(View.VISIBLE);
                } else {
                    mBinding.leftText.setVisibility(View.GONE);
                    mBinding.rightText.setVisibility(View.VISIBLE);
                }
            } else {
                mBinding.leftText.setVisibility(View.GONE);
                mBinding.rightText.setVisibility(View.GONE);
            }
            // Listeners are attached even when both labels are hidden; a hidden label receives no
            // taps.
            setOnClickListener(this, mBinding.leftText, mBinding.rightText);
        } else {
            mBinding.labelView.setVisibility(View.GONE);
        }

        mBinding.siteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                mBinding.siteNameText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (isFastEvent())
            return;
        if (v == mBinding.saveButton) {
            final String site = mBinding.siteEdit.getText().toString().trim();
            // The site is captured before the asynchronous weight check, so later typing does not
            // change what is passed on.
            ViewData.checkWeight(mBinding.weightEdit, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (!result)
                        return;

                    addData(site);
                }
            });
        } else if (v == mBinding.deleteButton) {
            newDialogBuilder().setMessage("").setPositiveButton("", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Delete only reports the item to the slot 1 callback and closes; removing the
                    // data is left to that callback.
                    onViewCall(1, item);
                    finish();
                }
            }).setNegativeButton("", null).show();
        } else if(v == mBinding.leftText){
            // Records choice 0 for this bill code and marks the intercept handled, so a reopened
            // screen hides the actions. INVISIBLE keeps the labels' space in the layout. The item
            // goes to the save callback, but the screen stays open.
            ViewData.record(item.viewData.context, item.billCode, 0);
            item.viewData.handled = true;
            mBinding.leftText.setVisibility(View.INVISIBLE);
            mBinding.rightText.setVisibility(View.INVISIBLE);
            onViewCall(item);
        } else if(v == mBinding.rightText){
            // Same as the left action but records choice 1.
            ViewData.record(item.viewData.context, item.billCode, 1);
            item.viewData.handled = true;
            mBinding.leftText.setVisibility(View.INVISIBLE);
            mBinding.rightText.setVisibility(View.INVISIBLE);
            onViewCall(item);
        }
    }

    private void addData(String site) {
        String weight = mBinding.weightEdit.getText().toString().trim();
        // Blank means null, otherwise the parseMoney string, the same rule as the add screen.
        // uploadMsg is cleared so an earlier upload message does not stay with the edited item.
        item.weight = TextUtils.isEmpty(weight) ? null : StringUtil.parseMoney(weight).toString();
        item.uploadMsg = null;
        onViewCall(item);
        finish();
    }

    @Override
    protected boolean onBackPressed() {
        // Coming from capture always prompts, even with no edits. Otherwise the trimmed site and
        // weight text are compared with the item's stored values.
        if (fromCapture
                || UiHelper.isTextChanged(item.preSite, mBinding.siteEdit.getText().toString().trim())
                || UiHelper.isTextChanged(item.weight, mBinding.weightEdit.getText().toString().trim())) {
            newDialogBuilder().setMessage("数据未保存，是否保存后返回?")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saving goes through the save button's click, so the fast-tap guard
                            // and the weight check still apply.
                            mBinding.saveButton.performClick();
                        }
                    }).setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Discarding from capture just closes. Otherwise the unchanged item is still
                    // passed to the save callback before closing.
                    if (fromCapture) {
                        finish();
                    } else {
                        onViewCall(item);
                        finish();
                    }
                }
            }).show();
            // Returning true consumes the back press while the dialog decides.
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Registers the default-slot callback that receives the item after save, after an intercept
     * action, or after a non-capture discard.
     */
    public ArriveEditViewModel setSaveCallback(ResultCallback<Arrive> callback) {
        addViewCallback(callback);
        return this;
    }

    /**
     * Registers the slot 1 callback that only the delete confirmation reaches.
     */
    public ArriveEditViewModel setDeleteCallback(ResultCallback<Arrive> callback) {
        addViewCallback(1, callback);
        return this;
    }

}
