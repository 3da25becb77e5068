/*
 * Runs a three-tab bar and keeps it in step with an optional ViewPager. A tab click marks that tab
 * selected and moves the pager to the same index. A page change coming from the pager marks the
 * matching tab. The pager is attached by setupWithViewPager, possibly after onCreate. The first
 * tab is selected in onCreate, but it moves a pager only if one is already attached.
 */
package com.ixvoro.android.delivery.ui.viewmodel.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.MainTabBinding;
import com.ixvoro.android.delivery.ui.base.ViewModel;

public class TabViewModel extends ViewModel<MainTabBinding> {

    private View[] mTabViews;
    private ViewPager mViewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_view);
        // The array order is the page order: index 0, 1 and 2 map to the pager's pages 0, 1 and 2.
        mTabViews = new View[]{mBinding.commonView, mBinding.discoveryView, mBinding.userView};
        setOnClickListener(getClickListener(), mTabViews);
        mTabViews[0].performClick();
    }

    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab's selected state is rewritten, so exactly one tab ends up selected.
                // The page switch skips the smooth-scroll animation.
                for (int i = mTabViews.length - 1; i >= 0; i--) {
                    View tabView = mTabViews[i];
                    tabView.setSelected(tabView == v);
                    if (v == tabView && mViewPager != null) {
                        mViewPager.setCurrentItem(i, false);
                    }
                }
            }
        };
    }

    public void setCurrentItem(int item) {
        // Out-of-range indexes, and calls made before onCreate has built the tabs, are ignored.
        if (mTabViews != null && item >= 0 && item < mTabViews.length) {
            mTabViews[item].performClick();
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // The listener is removed from the previous pager first, so two pagers never both drive
        // the tab state.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (viewPager != null) {
            mViewPager = viewPager;
            mViewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            if (mTabViews != null) {
                for (int index = mTabViews.length - 1; index >= 0; index--) {
                    mTabViews[index].setSelected(i == index);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Toggles the unread badge on the discovery tab. It does nothing before the binding exists.
     */
    public void setMessageTip(boolean isShow) {
        if (mBinding != null) {
            mBinding.discoveryUnreadBadge.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
