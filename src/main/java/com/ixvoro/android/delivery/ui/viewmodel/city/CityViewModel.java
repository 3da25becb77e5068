/*
 * Drives a drill-down address picker. A Callable handed to enqueue loads a map of City lists keyed
 * by level or parent, and the callback shows the top level. Each tap goes one level deeper
 * (province, city, county, town) until maxLevel is reached; onFinish then stores the chosen City
 * as recent, passes it to the view callbacks and closes the screen. Text in the search box
 * replaces the list with matches from the full list, and clearing it returns to the top level.
 * Back steps up one level. The setters must be called before loadTask runs, because it reads
 * maxLevel and showRecentCitys at that point.
 */
package com.ixvoro.android.delivery.ui.viewmodel.city;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SearchBinding;
import com.ixvoro.android.delivery.databinding.TextItemBinding;
import com.ixvoro.android.delivery.model.City;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CityViewModel extends ViewModel<SearchBinding> {
    /**
     * Also used in afterTextChanged as the map key under which the full searchable list is stored.
     */
    public static final String TAG = "省市县选择";

    /**
     * Last tapped entry. While it is null, updateCityView uses the level name as the map key;
     * after a tap, getCityKey(level) gives the key of that entry's child list.
     */
    private City mCity;
    private ArrayMap<String, List<City>> mCityMap;
    /**
     * Compared by enum ordinal, so the code relies on the enum's declaration order. It also sets
     * the helper's depth before loading and decides whether search rows show the town.
     */
    private City.CityLevel maxLevel = City.CityLevel.COUNTY;// 最大选择地点等级
    /**
     * Only changed when updateCityView finds a non-empty list. During a search it keeps the level
     * shown before the search started.
     */
    private City.CityLevel cityLevel = City.CityLevel.PROVINCE;// 当前等级
    private boolean showRecentCitys = true;

    public static void syncCity() {
        CityHelper.getInstance().sync();
    }

    public static String getCityCode(String text) {
        return CityHelper.getInstance().getCityCode(text);
    }

    public static City getCity(String text) {
        return CityHelper.getInstance().getCityByFullName(text);
    }

    public CityViewModel setShowRecentCitys(boolean recentCitys) {
        showRecentCitys = recentCitys;
        return this;
    }

    public CityViewModel setMaxLevel(City.CityLevel cityLevel) {
        maxLevel = cityLevel;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city);
        setTitle(TAG);

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getActivity()));
        mBinding.recyclerView.setAdapter(bindingAdapter);
        mBinding.etText.addTextChangedListener(textWatcher);

        setOnClickListener(clickListener, mBinding.tvEmpty);
    }

    @Override
    public void onResume() {
        super.onResume();
        UiHelper.setAdjustResize(getActivity());
        // Loads only when nothing has loaded yet or the map is empty, so coming back to a filled
        // screen does not reload.
        if (mCityMap == null || mCityMap.isEmpty()) {
            getMainHandler().post(loadTask);
        }
    }

    private boolean loadingCityList;// 防止重复加载地址数据

    // 加载城市数据,并初始化显示
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // The flag is set before enqueue and cleared only in onResult. Posts from onResume or
            // the empty-view tap are ignored while a load is running.
            if (loadingCityList) {
                return;
            }

            loadingCityList = true;
            showLoadingDialog("正在加载数据中····", false);
            enqueue(new Callable<ArrayMap<String, List<City>>>() {
                @Override
                public ArrayMap<String, List<City>> call() throws Exception {
                    // Sets the helper's level before the map is built, so the map reflects
                    // maxLevel as it stands when loading starts.
                    CityHelper.getInstance().setCityLevel(maxLevel);
                    return CityHelper.getInstance().getCityMap(showRecentCitys);
                }
            }, new ResultCallback<ArrayMap<String, List<City>>>() {
                @Override
                public void onResult(ArrayMap<String, List<City>> data) {
                    loadingCityList = false;
                    mCityMap = data;

                    // Always restarts at the top level. With mCity still null, the lookup key is
                    // "PROVINCE".
                    updateCityView(City.CityLevel.PROVINCE);

                    // When no data came back, the empty view is shown, and tapping it posts
                    // loadTask again.
                    mBinding.tvEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    dismissLoadingDialog();
                }
            });
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.tvEmpty) {
                getMainHandler().post(loadTask);
            }
        }
    };

    /**
     * Looks up the list for the requested level. If the list is missing or empty and the requested
     * level is at or past maxLevel, the selection ends. Otherwise nothing changes. Example: with
     * maxLevel COUNTY, tapping a city that has no county list calls this with COUNTY, and COUNTY
     * >= COUNTY, so it finishes. A province with no city list stays on screen, because CITY is
     * below COUNTY.
     */
    private void updateCityView(City.CityLevel cityLevel) {
        List<City> list = mCityMap.get(mCity == null ? cityLevel.name() : mCity.getCityKey(cityLevel));
        if (list != null && !list.isEmpty()) {
            this.cityLevel = cityLevel;
            bindingAdapter.setDataList(list);
        } else if (cityLevel.ordinal() >= maxLevel.ordinal()) {
            onFinish();
        }
    }

    /**
     * When back is pressed at the top level before any tap, mCity is still null here.
     */
    private void onFinish() {
        CityHelper.getInstance().addRecentCity(mCity);
        onViewCall(mCity);
        finish();
    }

    private BindingAdapter<TextItemBinding> bindingAdapter = new BindingAdapter<TextItemBinding>(R.layout.city_item) {
        @Override
        public void onBindView(TextItemBinding binder, int position) {
            Object obj = getItem(position);
            if (obj instanceof City) {
                City city = (City) obj;
                // Entries whose isEmpty() is true are drawn as grey header rows and ignored on
                // tap.
                if (city.isEmpty()) {
                    binder.tvText.setPadding(16, 0, 0, 0);
                    binder.tvText.setBackgroundColor(Color.GRAY);
                    binder.tvText.setTextColor(Color.DKGRAY);
                } else {
                    int padding = UiHelper.dp2px(16.0F);
                    binder.tvText.setPadding(padding, padding, padding, padding);
                    binder.tvText.setBackgroundColor(Color.WHITE);
                    binder.tvText.setTextColor(UiHelper.getColor(R.color.colorText));
                }
                // Search results show the full text from toString, with the town appended when
                // maxLevel is TOWN or deeper. Browsing rows show only the name at the current
                // level.
                if (isQuery()) {
                    if (maxLevel.ordinal() >= City.CityLevel.TOWN.ordinal()) {
                        String cityText = city.toString() + city.getTown();
                        binder.tvText.setText(cityText);
                    } else {
                        binder.tvText.setText(city.toString());
                    }
                } else {
                    binder.tvText.setText(city.getName(cityLevel));
                }
            }
        }

        @Override
        public void onItemClick(TextItemBinding binder, int position) {
            Object obj = getItem(position);
            if (obj instanceof City) {
                // Assigned before the isEmpty check, so tapping a header row still replaces mCity.
                mCity = (City) obj;
                if (mCity.isEmpty()) {
                    return;
                }

                // Search results are never drilled into. Picking one, or any entry at maxLevel,
                // ends the selection.
                if (cityLevel.ordinal() == maxLevel.ordinal() || isQuery()) {
                    onFinish();
                    return;
                }

                // Asks for the next level down. updateCityView decides whether that shows a list
                // or ends the selection.
                switch (cityLevel) {
                    case PROVINCE:
                        updateCityView(City.CityLevel.CITY);
                        break;
                    case CITY:
                        updateCityView(City.CityLevel.COUNTY);
                        break;
                    case COUNTY:
                        updateCityView(City.CityLevel.TOWN);
                        break;
                    case TOWN:
                        onFinish();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                String text = s.toString().trim();
                List<City> list = new ArrayList<>();
                // Search runs only over the list stored under TAG. With no such list, every query
                // gives no results.
                List<City> allCity = mCityMap.get(TAG);
                if (allCity != null) {
                    for (City city : allCity) {
                        // contains upper-cases the query but not the field. A query "bj" therefore
                        // matches a field holding "BJ", but a letter query never matches a
                        // lower-case field.
                        if (contains(city.shiXianPy, text) || contains(city.zipCode, text)
                                || contains(city.areaCode, text) || contains(city.shengShiXianPy, text)) {
                            list.add(city);
                        }
                    }
                }
                if (list.isEmpty()) {
                    toast("没有搜索到任何地址");
                }
                // The list is replaced even when empty, so a search with no match shows a blank
                // list along with the toast.
                bindingAdapter.setDataList(list);
            } else {
                // Clearing the box goes back to the top level, whatever level was shown before the
                // search.
                updateCityView(City.CityLevel.PROVINCE);
            }
        }
    };

    @Override
    protected boolean onBackPressed() {
        // Walks one level up using mCity's keys. At PROVINCE, the default branch finishes with the
        // current mCity. The method always returns true.
        switch (cityLevel) {
            case TOWN:
                updateCityView(City.CityLevel.COUNTY);
                break;
            case COUNTY:
                updateCityView(City.CityLevel.CITY);
                break;
            case CITY:
                updateCityView(City.CityLevel.PROVINCE);
                break;
            default:
                onFinish();
                break;
        }
        return true;
    }

    private boolean isQuery() {
        String text = mBinding.etText.getText().toString().trim();
        return !TextUtils.isEmpty(text);
    }

    /**
     * The first argument is the record's field and the second is the query. A null or empty field
     * never matches.
     */
    private boolean contains(String text, String pinyin) {
        return !TextUtils.isEmpty(text) && text.contains(pinyin.toUpperCase());
    }

    public CityViewModel setCityViewCallback(ResultCallback<City> callback) {
        addViewCallback(callback);
        return this;
    }
}
