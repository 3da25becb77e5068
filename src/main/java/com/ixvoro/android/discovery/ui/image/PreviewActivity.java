/*
 * Shows the picked images full screen in a swipeable pager, lets the user deselect or reselect
 * each one, and returns the resulting selection. The selection arrives as JSON under "selectedMap"
 * and becomes one PhotoView per entry, in ascending key order. keys records which selection key
 * each page shows, and curImagePosition holds the key of the visible page. Deselected entries move
 * to removeMap so they can be restored, and the menu icon is rebuilt on each page change. Back or
 * home returns selectedMap as JSON with RESULT_OK.
 */
package com.ixvoro.android.discovery.ui.image;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.ImageItem;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.util.ApiParamUtil;
import com.ixvoro.android.discovery.util.DiscoveryLog;
import com.ixvoro.android.discovery.widget.HackyViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Keyed by grid position from the picking screen; initData replaces this instance with the map
     * parsed from the intent extra.
     */
    Map<Integer, ImageItem> selectedMap = new TreeMap<Integer, ImageItem>();
    /**
     * Holds the entries deselected here so the select action can put exactly those back; a key
     * that is in neither map cannot be added.
     */
    Map<Integer, ImageItem> removeMap = new TreeMap<Integer, ImageItem>();
    /**
     * Maps page index to selection key: with selected keys 3, 7 and 12, keys is [3, 7, 12], and
     * page 1 shows key 7.
     */
    List<Integer> keys = new ArrayList<Integer>();
    /**
     * Stays -1 until initData sets it to the first key.
     */
    int curImagePosition = -1;

    ViewGroup group;
    ImageView[] tips;
    LayerDrawable dotWhite, dotGray;
    HackyViewPager viewPager;
    PhotoView[] mImageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DiscoveryLog.logInfo("发现图片预览");
        setContentView(R.layout.activity_preview);
        initView();
        initData();
    }

    void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        // Dots are 8 dp. dpToPx truncates, so at density 1.5 the 4.5 dp inset becomes 6 px, not
        // 6.75.
        int dotSize = dpToPx(8);
        Drawable[] dotWhiteLayers = new Drawable[2];
        dotWhiteLayers[0] = new DotDrawable(0x55222222, dotSize);
        dotWhiteLayers[1] = new DotDrawable(0xffffffff, dotSize);
        // Two stacked ovals: a translucent dark back layer and an opaque front layer.
        dotWhite = new LayerDrawable(dotWhiteLayers);

        int topPadding = dpToPx(4);
        int whiteBottomPadding = dpToPx(4.5f);
        int whiteRightPadding = dpToPx(5);

        // The back layer is inset slightly less on the right and bottom than the front one, which
        // leaves a thin rim of it visible past the front oval on those edges.
        dotWhite.setLayerInset(0, 0, topPadding, whiteBottomPadding, whiteBottomPadding);
        dotWhite.setLayerInset(1, 0, topPadding, whiteRightPadding, whiteRightPadding);
        Drawable[] dotGrayLayers = new Drawable[2];
        // Same geometry as the white dot, but with low-alpha colors, for the pages not shown.
        dotGrayLayers[0] = new DotDrawable(0x22222222, dotSize);
        dotGrayLayers[1] = new DotDrawable(0x22ffffff, dotSize);
        dotGray = new LayerDrawable(dotGrayLayers);
        dotGray.setLayerInset(0, 0, topPadding, whiteBottomPadding, whiteBottomPadding);
        dotGray.setLayerInset(1, 0, topPadding, whiteRightPadding, whiteRightPadding);
    }

    void initData() {
        TypeReference<TreeMap<Integer, ImageItem>> typeRef = new TypeReference<TreeMap<Integer, ImageItem>>() {
        };
        selectedMap = ApiParamUtil.fromJson(getIntent().getStringExtra("selectedMap"), typeRef);
        // If the extra yields no map, the screen ends at once, and the return skips building views
        // that would need it.
        if (selectedMap == null) {
            finish();
            return;
        }
        mImageViews = new PhotoView[selectedMap.size()];
        // Indicator dots are created only when there are two or more images, one per page, with
        // the first one highlighted.
        if (selectedMap.size() > 1) {
            tips = new ImageView[mImageViews.length];
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                tips[i] = imageView;
                if (i == 0) {
                    tips[i].setImageDrawable(dotWhite);
                } else {
                    tips[i].setImageDrawable(dotGray);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // These margins are raw pixels, not dp.
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;

                group.addView(imageView, layoutParams);
            }
        }
        // TreeMap iteration gives ascending keys, so page order matches grid order; index counts
        // pages and fills mImageViews and keys in step.
        Set imageKeys = selectedMap.entrySet();
        Iterator iter = imageKeys.iterator();
        int index = -1;
        keys.clear();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Integer key = (Integer) entry.getKey();
            ImageItem imageItem = selectedMap.get(key);
            PhotoView ibv = new PhotoView(this);
            mImageViews[++index] = ibv;
            String thumbPath = imageItem.thumbnailPath;
            String orignPath = imageItem.imagePath;

            keys.add(key);
            // Unlike the grid, this prefers the full image path and falls back to the thumbnail.
            if (!TextUtils.isEmpty(orignPath)) {
                Glide.with(this).asBitmap().load(orignPath)
                        .apply(new RequestOptions().dontTransform().placeholder(R.drawable.chat_default_album_grid_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .transition(BitmapTransitionOptions.withCrossFade()).into(ibv);
            } else if (!TextUtils.isEmpty(thumbPath)) {
                Glide.with(this).asBitmap().load(thumbPath).apply(new RequestOptions().dontTransform().placeholder(R.drawable.chat_default_album_grid_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .transition(BitmapTransitionOptions.withCrossFade()).into(ibv);
            } else {
                ibv.setImageResource(R.drawable.chat_default_album_grid_image);
            }
            // The first page's key becomes the current one, matching setCurrentItem(0) below.
            if (index == 0) {
                curImagePosition = key;
            }
        }
        // mAdapter reads mImageViews, so the pager is attached only after the array is filled.
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preview, menu);
        MenuItem selectItem = menu.findItem(R.id.menu_select);
        // The icon shows whether the visible page's key is still selected; invalidateOptionsMenu
        // in onPageSelected reruns this on every page change.
        if (selectedMap.containsKey(curImagePosition)) {
            selectItem.setIcon(R.drawable.chat_album_img_selected);
        } else {
            selectItem.setIcon(R.drawable.chat_album_img_select_nor);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_select) {
            // The toggle moves the entry between the two maps instead of dropping it, so the same
            // ImageItem comes back on reselect.
            if (selectedMap.containsKey(curImagePosition)) {
                ImageItem imageItem = selectedMap.remove(curImagePosition);
                removeMap.put(curImagePosition, imageItem);
                item.setIcon(R.drawable.chat_album_img_select_nor);
            } else {
                if (removeMap.containsKey(curImagePosition)) {
                    ImageItem imageItem = removeMap.remove(curImagePosition);
                    selectedMap.put(curImagePosition, imageItem);
                    item.setIcon(R.drawable.chat_album_img_selected);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent retItent = new Intent();
        // Both back and home come through here, so the edited selection is returned with RESULT_OK
        // either way, and removed entries are simply absent from it.
        retItent.putExtra("selectedMap", ApiParamUtil.toJson(selectedMap));
        setResult(RESULT_OK, retItent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (selectedMap != null) {
            selectedMap.clear();
        }
        removeMap.clear();
        keys.clear();
        super.onDestroy();
    }

    /**
     * Pages are the prebuilt PhotoViews: the same instance is added and removed as the pager
     * scrolls, and isViewFromObject matches by identity.
     */
    PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImageViews[position]);
            return mImageViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Translates the page index to its selection key for the menu, then moves the highlight to
        // this page's dot.
        curImagePosition = keys.get(pos);
        invalidateOptionsMenu();
        for (int i = 0; i < tips.length; i++) {
            if (i == pos) {
                tips[i].setImageDrawable(dotWhite);
            } else {
                tips[i].setImageDrawable(dotGray);
            }
        }
    }

    int dpToPx(float dip) {
        // Converts using the display density, and the int cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * A solid oval whose intrinsic size and bounds are fixed to the given pixel size and filled
     * with the given ARGB color.
     */
    private class DotDrawable extends ShapeDrawable {
        DotDrawable(int color, int size) {
            super(new OvalShape());
            setIntrinsicWidth(size);
            setIntrinsicHeight(size);
            setBounds(0, 0, size, size);
            getPaint().setColor(color);
        }
    }
}
