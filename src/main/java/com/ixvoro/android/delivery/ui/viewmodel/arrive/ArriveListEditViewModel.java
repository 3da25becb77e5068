/*
 * Bulk-edits a list of Arrive records. It lists their bill codes with a count and pre-fills site
 * and weight from the first record. Save applies the same site, site name and, unless the weight
 * came from Bluetooth, the same weight to every record, then hands the whole list to the save
 * callback. Delete sends the list to the callback in the METHOD_DELETE slot. setArriveView must be
 * given a non-empty list before onCreate, because element 0 is read there and on back press.
 * setFromCapture and setBluetoothWeight also chain before showing.
 */
package com.ixvoro.android.delivery.ui.viewmodel.arrive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.NumberItemBinding;
import com.ixvoro.android.delivery.databinding.WeightSiteFormBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.model.base.TabSite;
import com.ixvoro.android.delivery.model.upload.Arrive;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

import java.util.List;

public class ArriveListEditViewModel extends ViewModel<WeightSiteFormBinding> implements View.OnClickListener {

    private static final String TAG = "到件详细信息";
    private static final int METHOD_SAVE = 0;
    /**
     * The slot index used both to register and to invoke the delete callback; the two must match.
     */
    private static final int METHOD_DELETE = 1;

    private List<Arrive> mDataList;
    private boolean fromCapture;
    /**
     * When true the weight row is hidden, save skips the weight check, and existing item weights
     * are left unchanged.
     */
    private boolean mBluetoothWeight;

    public ArriveListEditViewModel setArriveView(@NonNull List<Arrive> items) {
        mDataList = items;
        return this;
    }

    public ArriveListEditViewModel setFromCapture(boolean fromCapture) {
        this.fromCapture = fromCapture;
        return this;
    }


    /**
     * Binds each row's number text to its record's bill code. The cast holds because the adapter's
     * data is mDataList.
     */
    BindingAdapter<NumberItemBinding> bindingAdapter = new BindingAdapter<NumberItemBinding>(R.layout.list_edit_item) {
        @Override
        public void onBindView(NumberItemBinding binding, int position) {
            Arrive arrive = (Arrive) getItem(position);
            binding.tvNumber.setText(arrive.billCode);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrive_list_edit);
        setTitle(TAG);

        if (mDataList == null) {
            finish();
            return;
        }

        UiHelper.setRequiredLabel(mBinding.siteLabel, "");
        setOnClickListener(this, mBinding.saveButton, mBinding.deleteButton);

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getActivity()));
        mBinding.recyclerView.setAdapter(bindingAdapter);
        bindingAdapter.setDataList(mDataList);
        // The count is taken from the adapter after its list is set, so it equals the number of
        // records.
        setListCount(bindingAdapter.getItemCount());

        // The first record stands for the whole list. Its site, weight and site name fill the form
        // even when other records differ.
        Arrive item = mDataList.get(0);
        mBinding.siteLayout.setVisibility(View.GONE);
        mBinding.siteInput.setText(item.preSite);
        mBinding.weightInput.setText(item.weight);
        mBinding.weightLayout.setVisibility(mBluetoothWeight ? View.GONE : View.VISIBLE);
        mBinding.siteNameLabel.setText(item.preSiteName);

        mBinding.siteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                mBinding.siteNameLabel.setVisibility(View.GONE);
            }
        });
    }

    protected void setListCount(int count) {
        // For a count of 3 the HTML becomes "共 <b><font color='red'>3</font></b>  条记录", so the
        // number shows bold and red.
        mBinding.countText.setText(UiHelper.fromHtml(String.format("共 <b><font color='red'>%d</font></b>  条记录", count)));
    }

    @Override
    protected boolean onBackPressed() {
        // Changes are judged against the first record only. Coming from capture always prompts.
        if (fromCapture
                || UiHelper.isTextChanged(mDataList.get(0).preSite, mBinding.siteInput.getText().toString().trim())
                || UiHelper.isTextChanged(mDataList.get(0).weight, mBinding.weightInput.getText().toString().trim())) {
            newDialogBuilder().setMessage("数据未保存，是否保存后返回?")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBinding.saveButton.performClick();
                        }
                    }).setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Discarding here only closes and reports nothing to any callback.
                    finish();
                }
            }).show();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (isFastEvent())
            return;

        if (v == mBinding.saveButton) {
            final String site = mBinding.siteInput.getText().toString().trim();
            // With Bluetooth weight there is nothing to validate in the hidden weight field, so
            // save goes straight to addData.
            if(mBluetoothWeight){
                addData(site);
            }else {
                ViewData.checkWeight(mBinding.weightInput, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (!result)
                            return;
                        addData(site);
                    }
                });
            }
        } else if (v == mBinding.deleteButton) {
            newDialogBuilder().setMessage("").setPositiveButton("", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After confirmation the whole list goes to the delete slot. Removing the
                    // records is left to that callback.
                    onViewCall(METHOD_DELETE, mDataList);
                    finish();
                }
            }).setNegativeButton("", null).show();
        }
    }

    /**
     * An unchanged site skips the lookup and saves at once. Otherwise the site is searched
     * asynchronously with a loading dialog, and the save goes ahead only if the returned siteCode
     * equals the typed code. The label then shows the returned name in the normal color; a
     * mismatch or failure shows it in the error color with a toast.
     */
    private void checkSite(final String site) {
        if (TextUtils.equals(mDataList.get(0).preSite, site)) {
            addData(site);
            return;
        }
        showLoadingDialog("");
        addSubscribe(
                ApiRequest.searchTabSite(site).requestAsync(new ApiRequest.ResultListener<TabSite>() {
                    @Override
                    public void onResult(ApiRequest<TabSite> result) {
                        dismissLoadingDialog();
                        mBinding.siteNameLabel.setVisibility(View.VISIBLE);
                        if (result.isSuccessful() && result.getResult() != null) {
                            if (result.getResult() == null
                                    || TextUtils.equals(result.getResult().siteCode, site)) {
                                mBinding.siteNameLabel.setText(result.getResult().siteName);
                                mBinding.siteNameLabel.setTextColor(UiHelper.getColor(R.color.colorText));
                                addData(site);
                            } else {
                                mBinding.siteNameLabel.setText("");
                                mBinding.siteNameLabel.setTextColor(UiHelper.getColor(R.color.font_error));
                                toast("");
                            }
                        } else {
                            mBinding.siteNameLabel.setText("");
                            mBinding.siteNameLabel.setTextColor(UiHelper.getColor(R.color.font_error));
                            // A failed request shows the request's own error message.
                            toast(result.getErrorMessage());
                        }
                    }
                })
        );
    }

    private void addData(String site) {
        String weight = mBinding.weightInput.getText().toString().trim();
        // The weight is formatted once and the same value is written to every record.
        String formatWeight = TextUtils.isEmpty(weight) ? null : StringUtil.parseMoney(weight).toString();
        for(Arrive item: mDataList){
            item.preSite = site;
            // Every record gets the label's current text as its site name.
            item.preSiteName = mBinding.siteNameLabel.getText().toString();
            if(!mBluetoothWeight)
                item.weight = formatWeight;
            item.uploadMsg = null;
        }
        // The same list object is passed on, with its records already changed in place, and then
        // the screen closes.
        onViewCall(mDataList);
        finish();
    }

    /**
     * Must be set before onCreate, where it decides whether the weight row is shown.
     */
    public ArriveListEditViewModel setBluetoothWeight(boolean fromBluetooth) {
        this.mBluetoothWeight = fromBluetooth;
        return this;
    }

    /**
     * Registers the default-slot callback that receives the edited list on save.
     */
    public ArriveListEditViewModel setSaveCallback(ResultCallback<List<Arrive>> resultCallback) {
        addViewCallback(resultCallback);
        return this;
    }

    public ArriveListEditViewModel setDeleteCallback(ResultCallback<List<Arrive>> resultCallback) {
        addViewCallback(METHOD_DELETE, resultCallback);
        return this;
    }

}
