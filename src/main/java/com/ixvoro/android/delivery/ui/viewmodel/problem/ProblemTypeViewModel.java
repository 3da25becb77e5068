/*
 * Shows a dialog listing problem types for the user to pick one, with the most used types at the
 * top. Usage counts are kept in a JSON object, saved in SharedPreferences under a key made from
 * TAG and the site code. onCreate reads these counts and puts at most five used types, ordered by
 * count, under a "常用" header, then appends all types under "全部". Typing filters that list by name.
 * Choosing a type adds one to its count, saves it, passes the type to the selected callback and
 * closes the dialog. setProblemView must supply the types before onCreate runs.
 */
package com.ixvoro.android.delivery.ui.viewmodel.problem;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ProblemTypeBinding;
import com.ixvoro.android.delivery.databinding.SingleTextBinding;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.base.ProblemType;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemTypeViewModel extends ViewModel<ProblemTypeBinding> {

    private static final String TAG = "problemType";
    /**
     * All selectable types, supplied by setProblemView; onCreate iterates them, so they must be
     * set before the view is created.
     */
    private List<ProblemType> datas;

    public ProblemTypeViewModel setProblemView(@NonNull List<ProblemType> data) {
        datas = data;
        return this;
    }

    /**
     * Full unfiltered list of header strings and ProblemType items, where a type can appear both
     * under the frequent header and under all; the search restores from it.
     */
    List<Object> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_type);
        mBinding.titleText.setText("选择异常类型");
        mBinding.editText.addTextChangedListener(textChanged);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getContext()));
        mBinding.recyclerView.setAdapter(bindingAdapter);
        mBinding.cancelText.setOnClickListener(onClick);

        try {
            preferences = getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
            // Any failure reading or parsing the stored counts falls back to an empty object,
            // which leaves no frequent section.
            problemTypes = new JSONObject(preferences.getString(TAG.concat(UserSession.getSiteCode()), ""));
        } catch (Exception e) {
            problemTypes = new JSONObject();
        }

        //重新计算常用数据
        List<Object> problems = new ArrayList<>();
        if (problemTypes.length() > 0) {
            // Only types with a stored count are candidates for the frequent section.
            for (ProblemType problemType : datas) {
                if (problemTypes.opt(problemType.problemCode) != null) {
                    problems.add(problemType);
                }
            }
        }

        // Ordered by stored count, highest first, through compareByUsage.
        Collections.sort(problems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByUsage((ProblemType) o1, (ProblemType) o2);
            }
        });

        // 对list进行重新的操作
        if (!problems.isEmpty()) {
            //增加常用按钮
            this.list.add("常用");
            // At most five frequent types are shown, e.g. seven used types keep only the top five
            // by count.
            if (problems.size() <= 5) {
                list.addAll(problems);
            } else {
                list.addAll(problems.subList(0, 5));
            }
            this.list.add("全部");
            this.list.addAll(datas);
        } else {
            this.list.addAll(datas);
        }

        // The entries are added to the adapter's own list, so filtering can clear that list while
        // list stays intact.
        bindingAdapter.dataList.addAll(this.list);
        bindingAdapter.notifyDataSetChanged();
    }

    /**
     * Parameters are swapped against compare, giving descending order: counts 3 for o1 and 7 for
     * o2 give 7 - 3 = 4, so o2 sorts first; types with no count are treated as 0.
     */
    private int compareByUsage(ProblemType b, ProblemType a) {
        //常用问题类型从高到低
        return problemTypes.optInt(a.problemCode, 0) - problemTypes.optInt(b.problemCode, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places the dialog at the top at full width, stops touches outside from dismissing it,
        // and keeps the keyboard hidden when it opens.
        if (getShowsDialog()) {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.TOP;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    SimpleTextWatcher textChanged = new SimpleTextWatcher() {
        @Override
        protected void handleTextChanged(CharSequence s) {
            // An empty or whitespace-only query restores the full list, headers included.
            String str = s.toString().trim();
            if (TextUtils.isEmpty(str)) {
                bindingAdapter.dataList.clear();
                bindingAdapter.dataList.addAll(list);
                bindingAdapter.notifyDataSetChanged();
            } else {
                List<Object> temp = new ArrayList();
                // A type shown under both headers is added only once, tracked by its problem code,
                // so a frequent type that matches the query is not listed twice.
                Set<String> set = new HashSet<>();// 存储已存在的问题类型
                for (Object o : list) {
                    if (o instanceof ProblemType) {
                        ProblemType problemType = (ProblemType) o;
                        // Matching is a case-sensitive substring test on the name; header strings
                        // are left out of the filtered result.
                        if (problemType.problem.contains(str) && set.add(problemType.problemCode)) {
                            // 如果问题类型名包含查询条件的字符串,并且不存在,则加入到temp中
                            temp.add(o);
                        }
                    }
                }
                bindingAdapter.dataList.clear();
                bindingAdapter.dataList.addAll(temp);
                bindingAdapter.notifyDataSetChanged();
            }
        }
    };

    SharedPreferences preferences;
    /**
     * Usage counts keyed by problem code; set in onCreate and updated on each selection.
     */
    JSONObject problemTypes;
    BindingAdapter<SingleTextBinding> bindingAdapter =
            new BindingAdapter<SingleTextBinding>(R.layout.problem_type_item) {
                @Override
                public void onBindView(SingleTextBinding binding, final int position) {
                    TextView textView = binding.textView;
                    final Object o = getItem(position);
                    // Types are indented white rows, and headers get lighter text, a smaller
                    // indent and a grey background; each branch sets all of these because rows are
                    // reused.
                    if (o instanceof ProblemType) {
                        textView.setTextColor(UiHelper.getColor(R.color.font_normal));
                        textView.setPadding(UiHelper.dp2px(30), 0, 0, 0);
                        textView.setBackgroundColor(Color.WHITE);
                        ProblemType problemType = (ProblemType) o;
                        textView.setText(problemType.problem);
                    } else {
                        textView.setText((String) o);
                        textView.setTextColor(UiHelper.getColor(R.color.font_light));
                        textView.setPadding(UiHelper.dp2px(16), 0, 0, 0);
                        textView.setBackgroundColor(Color.GRAY);
                    }
                }

                @Override
                public void onItemClick(SingleTextBinding binding, int position) {
                    final Object o = getItem(position);
                    // Taps on header rows do nothing.
                    if (o instanceof ProblemType) {
                        ProblemType problemType = (ProblemType) o;
                        try {
                            if (problemTypes != null) {
                                String problemCode = problemType.problemCode;
                                // Adds one use, e.g. a stored 2 becomes 3; commit() writes the
                                // preferences before the callback runs.
                                problemTypes.put(problemCode, problemTypes.optInt(problemCode, 0) + 1);
                                preferences.edit().putString(TAG.concat(UserSession.getSiteCode()), problemTypes.toString()).commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The chosen type goes to the callbacks registered through
                        // setOnSelectedCallback before the dialog closes.
                        onViewCall(problemType);
                        finish();
                    }
                }
            };

    public ProblemTypeViewModel setOnSelectedCallback(ResultCallback<ProblemType> callback) {
        addViewCallback(callback);
        return this;
    }
}
