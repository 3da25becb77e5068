/*
 * Shows a swipeable, zoomable preview of the image list held by ImageUtil, opening on the image
 * whose message id equals the "data" extra. initData builds one PhotoView per list entry up front,
 * in reverse list order, and the pager adapter serves those prebuilt views. With more than one
 * image, a "current/total" counter is kept in sync through onPageSelected. A long press opens a
 * popup to save the current image or decode a QR code from it. A QR code holding an http(s) URL
 * opens in WebActivity.
 */
package com.ixvoro.android.discovery.ui.image;

import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.ImageMessage;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.ui.chat.WebActivity;
import com.ixvoro.android.discovery.util.DiscoveryLog;
import com.ixvoro.android.discovery.util.FileUtil;
import com.ixvoro.android.discovery.util.ImageUtil;
import com.ixvoro.android.discovery.util.QrCodeDecoder;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.ixvoro.android.discovery.util.UrlUtil;
import com.ixvoro.android.discovery.widget.HackyViewPager;
import com.ixvoro.android.discovery.widget.customPopup.CustomPopupMenu;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.zxing.NotFoundException;

import java.util.ArrayList;

/**
 * 图片预览界面
 */
public class DisplayImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Popup labels: only positions 0 (save) and 1 (QR decode) have cases in showPopupWindow, so
     * choosing position 2 runs no action in the listener.
     */
    private static String[] stringList = {"保存图片", "识别二维码", "取消"};

    /**
     * Page idx shows element size - 1 - idx of this list, so every lookup from a page back to its
     * message must invert the index.
     */
    ArrayList<ImageMessage> imageList = null;
    String msgId;

    HackyViewPager viewPager;

    ViewGroup group;
    TextView tips;

    /**
     * Filled once in initData; the adapter never creates views, and destroyItem only detaches
     * them, so a page scrolled back into range reuses the same PhotoView.
     */
    PhotoView[] mImageViews;
    /**
     * Stays -1 when no message id matches, in which case the pager keeps its default first page.
     */
    int curImagePosition = -1;

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showPopupWindow();

            return true;
        }
    };

    /**
     * getCount reads mImageViews.length, so the adapter must not be attached before initData has
     * allocated the array.
     */
    PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mImageViews.length;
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

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DiscoveryLog.logInfo("发现图片展示");//监视信息
        setContentView(R.layout.activity_preview);

        // initView must run first because initData uses viewPager and group, which it looks up.
        initView();
        initData();
    }

    void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        viewPager = (HackyViewPager) findViewById(R.id.viewPager);//自定义的viewpager
        group = (ViewGroup) findViewById(R.id.viewGroup);//用于放置页码提示的容器
    }

    void initData() {
        imageList = ImageUtil.getImageList();
        msgId = getIntent().getStringExtra("data");

        mImageViews = new PhotoView[imageList.size()];

        int size = imageList.size();
        // A single image gets no counter, so tips stays null and the explicit counter update below
        // is skipped.
        if (size > 1) {
            tips = new TextView(this);
            tips.setTextColor(Color.GRAY);
            tips.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
            tips.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 5;
            params.rightMargin = 5;
            group.addView(tips, params);
        }

        if (imageList != null) {
            for (int idx = 0; idx < size; idx++) {
                // Reverse mapping, for example with 3 images: page 0 shows element 2, page 1
                // element 1, page 2 element 0.
                ImageMessage img = imageList.get(size - idx - 1);

                if (img != null) {
                    PhotoView iv = new PhotoView(this);
                    mImageViews[idx] = iv;
                    // The drawing cache is what the QR-decode action later reads as the bitmap of
                    // the shown image.
                    iv.setDrawingCacheEnabled(true);

                    String imgPath = img.imgPath;

                    // Source preference: largeUrl, then imgUrl, then thumbUrl when both are empty.
                    String originalUrl =
                            TextUtils.isEmpty(img.largeUrl) ?
                                    img.imgUrl :
                                    img.largeUrl;

                    if (TextUtils.isEmpty(originalUrl)) {
                        originalUrl = img.thumbUrl;
                    }

                    // A local file that still exists is loaded instead of any URL.
                    if (!TextUtils.isEmpty(imgPath) && FileUtil.fileExists(imgPath)) {
                        Glide.with(this).asBitmap().load(imgPath)
                                .apply(new RequestOptions().dontTransform().placeholder(R.drawable.chat_default_album_grid_image)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                                .transition(BitmapTransitionOptions.withCrossFade()).into(iv);
                    }
                    else {
                        if (!TextUtils.isEmpty(originalUrl)) {
                            Glide.with(this).asBitmap().load(originalUrl)
                                    .apply(new RequestOptions().dontTransform().placeholder(R.drawable.chat_default_album_grid_image)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                                    .transition(BitmapTransitionOptions.withCrossFade()).into(iv);
                        }
                        else {
                            iv.setImageResource(R.drawable.chat_default_album_grid_image);
                        }
                    }

                    img.getMsgId();
                    // If several entries carry the same id, the last one in page order wins,
                    // because later matches overwrite the position.
                    if (TextUtils.equals(msgId, img.getMsgId())) {
                        curImagePosition = idx;
                    }

                    iv.setOnLongClickListener(longClickListener);
                }
            }
        }

        // The adapter is set only after every PhotoView exists, since instantiateItem adds the
        // array entry directly.
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);

        if (curImagePosition >= 0) {
            // The page-change listener is already registered here, so moving to a non-zero page
            // updates the counter through onPageSelected.
            viewPager.setCurrentItem(curImagePosition);
        }
        // When the pager stays on page 0, no page-change callback fires, so the counter text is
        // set explicitly for the initial page.
        if (tips != null) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    void showPopupWindow() {
        CustomPopupMenu customPopupMenu = new CustomPopupMenu(this, stringList);
        customPopupMenu.setOnPopupClickListener(new CustomPopupMenu.PopupClickListener() {
            @Override
            public void onClick(int position) {
                // curIdx is a page index; the save case inverts it to reach the matching
                // ImageMessage, while QR decoding reads the view array directly.
                int curIdx = viewPager.getCurrentItem();

                switch(position) {
                    case 0:
                        imageList.get(imageList.size() - curIdx - 1)
                                .save(DisplayImageActivity.this);
                        break;
                    case 1:
                        // Decodes from what the PhotoView has drawn, so a still-showing
                        // placeholder is what gets scanned.
                        Bitmap bitmap = mImageViews[curIdx].getDrawingCache();
                        try {
                            String data = QrCodeDecoder.decode(bitmap).getText();

                            boolean isWebUrl = false;
                            String [] urls = {"http://", "https://"};
                            for (String religon : urls) {
                                if (data.regionMatches(true, 0, religon, 0, religon.length())){
                                    isWebUrl = true;
                                    break;
                                }
                            }

                            // Decoded text that is not a valid http(s) URL gets the same "cannot
                            // recognise" toast as an image with no code.
                            if (isWebUrl && UrlUtil.isValidUrl(data)) {
                                String appName = getResources().getString(R.string.app_name);
                                WebActivity.actionStart(DisplayImageActivity.this,
                                        appName,
                                        "来自" + appName + "的一条分享",
                                        null,
                                        data,
                                        "");
                            } else {
                                ToastUtil.show(DisplayImageActivity.this, "无法识别此二维码");
                            }
                        } catch (NotFoundException e) {
                            ToastUtil.show(DisplayImageActivity.this, "无法识别此二维码");
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_display_image, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        else if (item.getItemId() == R.id.menu_save) {
            // The toolbar save acts on the same reversed index as the popup's save entry.
            int curIdx = viewPager.getCurrentItem();

            imageList.get(imageList.size() - curIdx - 1).save(this);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are 0-based, so page 0 of 3 shows "1/3".
        String text = (position + 1) + "/" + imageList.size();//当前图片的位置
        tips.setText(text);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
