/*
 * Lets the user look up marker text for an address, using one of two pager tabs: a region picked
 * down to town level plus a keyword, or a typed free-form address. A click on the query button
 * builds the address through getAddress, picks one of two ApiRequest calls, and writes both marker
 * strings from the BillMakerDto into the main layout. The picked City stays in mSelectCity from
 * the picker callback until the next query. The pager adapter and the click handlers share the two
 * page bindings.
 */
package com.ixvoro.android.delivery.ui.viewmodel.queryaddress;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.CityKeyBinding;
import com.ixvoro.android.delivery.databinding.AddressBinding;
import com.ixvoro.android.delivery.databinding.TabPagerBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.model.BillMakerDto;
import com.ixvoro.android.delivery.model.City;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.ViewPagerAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.city.CityViewModel;

public class QueryAddressViewModel extends ViewModel<TabPagerBinding> {
    private static final String TAG = "大笔查询";
    private static final String[] TITLES = {"精确查询", "模糊查询"};

    private CityKeyBinding exactBinding;
    private AddressBinding vagueBinding;
    private City mSelectCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_address);
        setTitle(TAG);

        // Both page bindings must exist before the adapter is attached a few lines below, because
        // onCreateView hands out their root views directly and would read null otherwise.
        exactBinding = UiHelper.inflateBinding(getActivity(), R.layout.query_address_exact);
        vagueBinding = UiHelper.inflateBinding(getActivity(), R.layout.query_address_vague);

        mBinding.viewPager.setAdapter(adapter);
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
        UiHelper.setAdjustResize(getActivity());
        // Only the query button and the exact page's city field get the shared listener; the vague
        // page's address field gets none here.
        setOnClickListener(onClick, mBinding.queryButton, exactBinding.cityEditText);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.queryButton) {
                if (isFastEvent()) return;
                AnswersTracker.logButtonClick(TAG, "查大笔");
                // getAddress shows its own toast for a missing region or address and returns null,
                // so this click just stops with no further message.
                final String address = getAddress();
                if (TextUtils.isEmpty(address)) return;

                showLoadingDialog("查询中，请等待");
                //精确查询且已选到镇级时按城市和关键字查询，否则按完整地址查询
                ApiRequest<BillMakerDto> request;
                // The town path applies only on tab 0 with a town-level pick. A higher level, or a
                // pick cleared by a null picker result, falls back to the combined address string.
                if (mBinding.viewPager.getCurrentItem() == 0 && mSelectCity != null && mSelectCity.getLevel() == City.CityLevel.TOWN) {
                    request = ApiRequest.queryDestinationByAddress(mSelectCity, exactBinding.keyEditText.getText().toString().trim());
                } else {
                    request = ApiRequest.queryBillMakerInfo(address);
                }
                addSubscribe(request.requestAsync(new ApiRequest.ResultListener<BillMakerDto>() {
                    @Override
                    public void onResult(ApiRequest<BillMakerDto> response) {
                        // Dismissing first means every branch below, the failure ones included,
                        // closes the loading dialog.
                        dismissLoadingDialog();
                        if (response.isSuccessful()) {
                            final BillMakerDto data = response.getResult();
                            // A transport-level success can still carry a business failure, which
                            // the payload signals with its isSuccessful flag.
                            if (data == null || !data.isSuccessful) {
                                toast("查询失败");
                                return;
                            }
                            // Both views are overwritten even when the values are empty, so a
                            // result with no markers clears text left from an earlier query before
                            // the toast below.
                            mBinding.handwriteText.setText(data.handBillMarker);
                            mBinding.printText.setText(data.billMarker);
                            if (TextUtils.isEmpty(data.handBillMarker) && TextUtils.isEmpty(data.billMarker)) {
                                toast("无法获取该地址的大笔");
                            }
                        } else {
                            toast("查询大笔失败 " + response.getErrorMessage());
                        }
                    }
                }));
            } else if (v == exactBinding.cityEditText) {
                if (isFastEvent()) return;
                UiHelper.setAdjustResize(getActivity());
                new CityViewModel()
                        .setShowRecentCitys(false)
                        .setMaxLevel(City.CityLevel.TOWN)
                        .setCityViewCallback(new ResultCallback<City>() {
                            @Override
                            public void onResult(City obj) {
                                // A null result also clears the earlier pick, but the field keeps
                                // its old text, so the next query on tab 0 sends that text through
                                // queryBillMakerInfo.
                                mSelectCity = obj;
                                if (obj != null) {
                                    // The displayed name is the City's toString followed by its
                                    // town, and getAddress later reads this same text back as the
                                    // region.
                                    final String name = obj.toString().concat(obj.getTown());
                                    exactBinding.cityEditText.setText(name);
                                }
                            }
                        })
                        .show(getActivity());
            }
        }
    };

    private ViewPagerAdapter adapter = new ViewPagerAdapter() {
        @Override
        public View onCreateView(int position) {
            // Position 0 is the exact page and any other position is the vague page; getCount
            // keeps positions within TITLES.
            if (position == 0)
                return exactBinding.getRoot();
            return vagueBinding.getRoot();
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    };

    /**
     * Reads whichever tab is showing and logs that tab as a button click each time it runs, so
     * each query logs the tab as well as the query button. On tab 0 the region text is required
     * and the keyword is optional, e.g. region "AB" with keyword "C" gives "ABC". On tab 1 the
     * trimmed address is required, and the field gets focus when it is empty.
     */
    public String getAddress() {
        if (mBinding.viewPager.getCurrentItem() == 0) {
            AnswersTracker.logButtonClick(TAG, "精确查询");
            final String name = exactBinding.cityEditText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                toast("请选择省市县");
                return null;
            }
            final String key = exactBinding.keyEditText.getText().toString().trim();
            if (TextUtils.isEmpty(key)) return name;
            return name + key;
        } else {
            AnswersTracker.logButtonClick(TAG, "模糊查询");
            String address = vagueBinding.addressEditText.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                toast("请填写详细地址");
                vagueBinding.addressEditText.requestFocus();
                return null;
            }
            return address;
        }
    }
}
