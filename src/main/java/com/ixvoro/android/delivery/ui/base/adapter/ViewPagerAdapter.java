/*
 * PagerAdapter base in which each page object is the View itself. instantiateItem adds the
 * subclass's view to the container and returns it, destroyItem removes it, and isViewFromObject
 * compares the two by identity.
 */
package com.ixvoro.android.delivery.ui.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter extends PagerAdapter {

  @Override public Object instantiateItem(ViewGroup container, int position) {
    View view = onCreateView(position);
    container.addView(view);
    return view;
  }

  public abstract View onCreateView(int position);

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
