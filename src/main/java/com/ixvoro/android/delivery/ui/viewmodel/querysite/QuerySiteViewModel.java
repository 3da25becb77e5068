/*
 * Searches delivery sites by province, city and county plus an optional keyword, and lists the
 * returned sites by name. The region comes either from the city picker or from a preset array
 * given to setQuerySiteView, which onResume copies into the shared QuerySiteRequest; querySiteList
 * then adds the keyword and sends the request. The result list mSiteList backs the adapter index
 * for index, so a tap maps straight to a TabSite. In selection mode the picker is disabled, and a
 * tap hands the site to onViewCall and closes the activity; otherwise a tap opens
 * QuerySiteDetailViewModel for that site.
 */
package com.ixvoro.android.delivery.ui.viewmodel.querysite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SiteQueryBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.City;
import com.ixvoro.android.delivery.model.QuerySiteRequest;
import com.ixvoro.android.delivery.model.base.TabSite;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.city.CityViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuerySiteViewModel extends ViewModel<SiteQueryBinding> {
    private static final String TAG = "网点查询";

    /**
     * Built by the picker or by onResume and reused for every query; only queryDetail is rewritten
     * per query.
     */
    private QuerySiteRequest mQuerySiteRequest;
    //网点列表
    private List<TabSite> mSiteList;
    //是否点击回调方法 （默认不回调,true为回调方法）
    private boolean isSelectedSiteRequired = false;
    /**
     * Preset region, read as province at index 0 and city at index 1; no county is taken from it.
     */
    private String[] selectedCityCounty;

    /**
     * Call before the screen is shown. With selection mode on, selectCity ignores clicks, so the
     * preset region cannot be changed.
     */
    public QuerySiteViewModel setQuerySiteView(boolean isSelectedSiteRequired, String[] selectedCityCounty) {
        this.isSelectedSiteRequired = isSelectedSiteRequired;
        this.selectedCityCounty = selectedCityCounty;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnswersTracker.logActivityCreate(TAG);
        setContentView(R.layout.query_site);
        setTitle(TAG);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnswersTracker.logActivityResume(TAG);
        // Runs on every resume, including a return from the detail screen, so province and city
        // are reset to the preset each time while the other request fields are kept.
        if (selectedCityCounty != null && selectedCityCounty.length > 0) {
            StringBuilder sb = new StringBuilder();
            if (mQuerySiteRequest == null) {
                mQuerySiteRequest = new QuerySiteRequest();
            }
            int length = selectedCityCounty.length;
            if (length > 0) {
                mQuerySiteRequest.province = selectedCityCounty[0];
            }
            if (length > 1) {
                mQuerySiteRequest.city = selectedCityCounty[1];
            }
            sb.append(mQuerySiteRequest.province);
            sb.append(mQuerySiteRequest.city);
            mBinding.tvCity.setText(sb.toString());
        }
    }

    private void initView() {
        mBinding.tvCity.setOnClickListener(mClickListener);
        // Focus also opens the picker, so the requestFocus in querySiteList on an empty region
        // field opens it without a second tap. The soft keyboard is kept hidden below, so focusing
        // the field only brings up the picker.
        mBinding.tvCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) mClickListener.onClick(v);
            }
        });
        mBinding.btnQuery.setOnClickListener(mClickListener);
        //始终隐藏软键盘
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvCity://选择省市
                    AnswersTracker.logButtonClick(TAG, "选择省市县");
                    selectCity();
                    break;
                case R.id.btnQuery://查询
                    AnswersTracker.logButtonClick(TAG, "查询");
                    querySiteList();
                    break;
            }
        }
    };

    private void selectCity() {
        if (isSelectedSiteRequired) return;
        new CityViewModel()
                .setShowRecentCitys(false)
                .setCityViewCallback(new ResultCallback<City>() {
                    @Override
                    public void onResult(City obj) {
                        if (obj == null) return;
                        // A fresh request drops the fields of any earlier region pick; the keyword
                        // is set again at query time anyway.
                        mQuerySiteRequest = new QuerySiteRequest();
                        mQuerySiteRequest.province = obj.getProvince();
                        mQuerySiteRequest.city = obj.getCity();
                        mQuerySiteRequest.county = obj.getCounty();
                        final String Provincial = mQuerySiteRequest.province;
                        final String City = mQuerySiteRequest.city;
                        final String County = mQuerySiteRequest.county;
                        // E.g. province "A", city "B" and county "C" show as "ABC", the same
                        // non-empty text that querySiteList checks.
                        mBinding.tvCity.setText(Provincial + City + County);
                    }
                }).show(getActivity());
    }

    //查询网点列表
    private void querySiteList() {
        // Only the displayed text is checked, so mQuerySiteRequest may still be null here; in that
        // case an empty one is created below.
        if (TextUtils.isEmpty(mBinding.tvCity.getText())) {
            toast("请选择省市县");
            mBinding.tvCity.requestFocus();
            return;
        }
        if (!UserSession.isLoggedIn()) {
            toast("用户信息失效，请重新登录");
            return;
        }
        showLoadingDialog("查询中，请等待...");
        if (mQuerySiteRequest == null) mQuerySiteRequest = new QuerySiteRequest();
        // The keyword is sent untrimmed and may be empty.
        mQuerySiteRequest.queryDetail = mBinding.etKey.getText().toString();
        addSubscribe(ApiRequest
                .querySite(mQuerySiteRequest)
                .requestAsync(new ApiRequest.ResultListener<List<TabSite>>() {
                    @Override
                    public void onResult(ApiRequest<List<TabSite>> response) {
                        dismissLoadingDialog();
                        // A successful response with a null body counts as a failure. On failure
                        // mSiteList becomes null but the old adapter stays, so its rows still show
                        // while the click listener's null check ignores taps on them.
                        if (response.isSuccessful() && response.getResult() != null) {
                            mSiteList = response.getResult();
                            updateList();
                        } else {
                            mSiteList = null;
                            toast(response.getErrorMessage());
                        }
                    }
                }));
    }

    //更新查询结果
    private void updateList() {
        // Binds each map's "name" entry to the row layout's text view; each query replaces the old
        // adapter with a new one.
        final String form[] = new String[]{"name"};
        final int[] to = new int[]{R.id.activity_querysite_listitem_textView1};
        List<? extends Map<String, ?>> data = formatList(mSiteList);
        SimpleAdapter btl = new SimpleAdapter(getActivity(), data, R.layout.query_site_item, form, to);
        mBinding.listView.setAdapter(btl);
        mBinding.listView.setOnItemClickListener(itemClickListener);
    }

    //转换列表数据
    private List<? extends Map<String, ?>> formatList(List<TabSite> array) {
        List<Map<String, String>> list = new ArrayList<>();
        // Null or empty input yields an empty list, so the adapter clears the rows rather than
        // failing.
        if (array == null || array.isEmpty()) return list;
        // One map per site in the same order, which keeps list position equal to the index into
        // mSiteList.
        for (TabSite item : array) {
            final Map<String, String> map = new HashMap<>();
            map.put("name", item.siteName);
            list.add(map);
        }
        return list;
    }

    //点击条目
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against a tap after a failed query has nulled the list, or against a position
            // past its end.
            if (mSiteList == null || position >= mSiteList.size()) return;
            if (isSelectedSiteRequired) {//选择网点回调
                TabSite mData = mSiteList.get(position);
                // A null site entry is ignored, leaving the activity open.
                if (mData != null) {
                    onViewCall(mData);
                    getActivity().finish();
                }
            } else {
                //跳转网点详情
                new QuerySiteDetailViewModel()
                        .setQuerySite(mSiteList.get(position))
                        .show(getActivity());
            }
        }
    };

    /**
     * Registers the callback through the base class and returns this, so it chains with
     * setQuerySiteView before show.
     */
    public QuerySiteViewModel setQuerySiteCallback(ResultCallback<TabSite> callback) {
        addViewCallback(callback);
        return this;
    }
}
