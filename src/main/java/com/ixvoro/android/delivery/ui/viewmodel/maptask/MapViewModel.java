/*
 * Hosts two map screens, DispatchMapViewModel and ReceiveMapViewModel, as child fragments that a
 * two-tab TabLayout switches between. Each child is created once with this object and then reused.
 * showView adds a child the first time it is needed and afterwards only hides and shows children,
 * so each keeps its map and data across tab switches.
 */
package com.ixvoro.android.delivery.ui.viewmodel.maptask;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.TabLayoutBinding;
import com.ixvoro.android.delivery.ui.base.ViewModel;

/**
 * 功能：地图页面
 */
public class MapViewModel extends ViewModel<TabLayoutBinding> {

    /**
     * The child currently displayed; null until the first showView call.
     */
    private ViewModel mContent;
    private ViewModel dispatchView = new DispatchMapViewModel();
    private ViewModel receiveView = new ReceiveMapViewModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view);
        setTitle("");
        // The first tab is selected before the listener is attached, so that selection does not
        // reach showView; the explicit showView(0) call below shows the first child instead.
        mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(""), true);
        mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(""), false);
        mBinding.tabLayout.addOnTabSelectedListener(getTabSelectedListener());
        showView(0);
    }

    private void showView(int index) {
        // Index 0 maps to dispatchView and any other index maps to receiveView.
        ViewModel currentView = index == 0 ? dispatchView : receiveView;

        FragmentTransaction transaction = getAppCompatActivity().getSupportFragmentManager().beginTransaction();

        if (mContent == null) {
            if (!currentView.isAdded()) {
                // commitAllowingStateLoss lets the switch proceed even after the activity state
                // has been saved, at the cost of the change possibly being lost on restore.
                transaction.add(R.id.content, currentView, currentView.getClass().getSimpleName()).commitAllowingStateLoss();
            } else {
                transaction.show(currentView).commitAllowingStateLoss();
            }
            mContent = currentView;
        } else if (mContent != currentView) {
            ViewModel from = mContent;
            if (!currentView.isAdded()) {
                transaction.hide(from).add(R.id.content, currentView, currentView.getClass().getSimpleName()).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(currentView).commitAllowingStateLoss();
            }
            mContent = currentView;
        }
    }

    private TabLayout.OnTabSelectedListener getTabSelectedListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showView(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }
}
