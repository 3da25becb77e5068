/*
 * A selection screen for dispatch type filters, matched by their labels. The host passes the
 * labels already chosen through setDialogList and receives the chosen list through setOnEnterClick
 * when the finish button is pressed. onCreate fills the list with DIRECT and INSURE only, so
 * PROTOCOL is never offered. Rows add or remove their label in choiceList, and the clear button
 * empties it.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatchlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ChoiceItemBinding;
import com.ixvoro.android.delivery.databinding.CleanListBinding;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingHolder;

import java.util.ArrayList;
import java.util.List;

public class DispatchTypeView extends ViewModel<CleanListBinding> implements View.OnClickListener {

    //保价 协议 直派
    private List<String> choiceList = new ArrayList<>();
    /**
     * The types shown as rows, in display order. It stays empty until onCreate fills it.
     */
    private List<DataType> typeList = new ArrayList<>();
    private OnEnterClickListener onEnterClick;

    public enum DataType {

        /**
         * Each constant carries the label shown in its row and stored in choiceList.
         */
        INSURE("保价"),
        PROTOCOL("协议"),
        DIRECT("直派");

        public String data;

        DataType(String data) {
            this.data = data;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatch_search_type_view);

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.setAdapter(dispatchAdapter);

        setOnClickListener(this, mBinding.cleanAllBtn, mBinding.finishBtn);

        // DIRECT is added before INSURE, so it is shown first.
        typeList.add(DataType.DIRECT);
        typeList.add(DataType.INSURE);
    }

    public DispatchTypeView setDialogList(List<String> choices) {
        if (choices != null) {
            // Uses the caller's list itself, so toggling rows changes that list in place. A null
            // argument keeps the current list.
            this.choiceList = choices;
        }
        dispatchAdapter.notifyDataSetChanged();
        return this;
    }

    public DispatchTypeView setOnEnterClick(OnEnterClickListener onEnterClick) {
        this.onEnterClick = onEnterClick;
        return this;
    }

    private RecyclerView.Adapter dispatchAdapter = new RecyclerView.Adapter<BindingHolder<ChoiceItemBinding>>() {
        @Override
        public BindingHolder<ChoiceItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return BindingHolder.create(parent, R.layout.dispatch_search_list_item);
        }

        @Override
        public void onBindViewHolder(final BindingHolder<ChoiceItemBinding> holder, int position) {
            final ChoiceItemBinding binding = holder.getBinding();
            final String item = typeList.get(position).data;
            binding.typeText.setText(typeList.get(position).data);

            // A row is drawn as selected when its label is in choiceList, which restores state
            // both after rebinding and for labels passed in from outside.
            boolean isSelect = choiceList.contains(item);
            final int color = isSelect ? getResources().getColor(R.color.colorTheme) : getResources().getColor(R.color.colorTextLabel);
            binding.choiceIcon.setSelected(isSelect);
            binding.typeText.setTextColor(color);
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the label in choiceList and updates the icon and text color of this
                    // row only, without rebinding the list.
                    if (choiceList.contains(item)) {
                        binding.choiceIcon.setSelected(false);
                        binding.typeText.setTextColor(getResources().getColor(R.color.colorTextLabel));
                        choiceList.remove(item);
                    } else {
                        binding.typeText.setTextColor(getResources().getColor(R.color.colorTheme));
                        binding.choiceIcon.setSelected(true);
                        choiceList.add(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return typeList.size();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_all_btn:
                // Clears choiceList, which may be the caller's own list, and rebinds so every row
                // shows as unselected.
                choiceList.clear();
                dispatchAdapter.notifyDataSetChanged();
                break;
            case R.id.finish_btn:
                // Hands the chosen labels to the listener and closes the screen. onEnterClick must
                // have been set before this button is pressed.
                onEnterClick.onClick(choiceList);
                finish();
                break;
        }
    }

    interface OnEnterClickListener {
        void onClick(List<String> selectedTypes);
    }
}
