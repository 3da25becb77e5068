/*
 * Shows the images of one album in a grid, lets the user pick up to ten through ImageGridAdapter,
 * and returns the picks to the caller. The album title and images arrive as intent extras, "name"
 * and a JSON string list under "imagelist", and the result goes back under the same "imagelist"
 * key. The adapter's selectedMap, keyed by grid position, is the shared selection state: the
 * preview button hands it to PreviewActivity as JSON, and the map that comes back replaces it.
 * onCreate must run initView before initData, because initData attaches the adapter to the grid
 * found in initView.
 */
package com.ixvoro.android.discovery.ui.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.ImageItem;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.util.ApiParamUtil;
import com.ixvoro.android.discovery.util.DensityUtil;
import com.ixvoro.android.discovery.util.DiscoveryLog;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageGridActivity extends BaseActivity {
    String name;
    List<ImageItem> dataList;
    ImageGridAdapter adapter;
    /**
     * Holds this activity so the anonymous click listeners can pass it to ToastUtil.
     */
    Context context = this;
    GridView gridView;
    TextView tvPreview, tvSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DiscoveryLog.logInfo("发现相册详情");
        setContentView(R.layout.activity_image_grid);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_grid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_cancel) {
            // Cancel discards the selection and finishes without setting a result, using a custom
            // exit animation.
            adapter.selectedMap.clear();
            finish();
            overridePendingTransition(R.anim.chat_stay, R.anim.chat_album_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        name = getIntent().getStringExtra("name");
        DensityUtil.applyTitle(this, name);
        // Each string is parsed into an ImageItem, and list order becomes grid position, which is
        // the key used in the selection map.
        dataList = JsonUtil.parseList(getIntent().getStringArrayListExtra("imagelist"), ImageItem.class);
        gridView = (GridView) findViewById(R.id.gridview);
        tvPreview = (TextView) findViewById(R.id.tvPreview);
        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.selectedMap.size() > 0) {
                    Intent it = new Intent(ImageGridActivity.this, PreviewActivity.class);
                    it.putExtra("selectedMap", ApiParamUtil.toJson(adapter.selectedMap));
                    // Request code 2 is the one onActivityResult checks to pick up the edited
                    // selection.
                    startActivityForResult(it, 2);
                } else {
                    ToastUtil.show(context, "请选择图片~");
                }
            }
        });
        tvSend = (TextView) findViewById(R.id.tvSend);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.selectedMap.size() > 0) {
                    List<ImageItem> imageItemList = new ArrayList<ImageItem>();
                    // selectedMap is a TreeMap, so the returned images come out in ascending grid
                    // position, not in the order they were tapped.
                    for (Integer key : adapter.selectedMap.keySet()) {
                        imageItemList.add(adapter.selectedMap.get(key));
                    }
                    tvSend.setText("发送");
                    Intent retItent = new Intent();
                    retItent.putStringArrayListExtra("imagelist", JsonUtil.toJsonList(imageItemList));
                    setResult(RESULT_OK, retItent);
                    finish();
                } else {
                    ToastUtil.show(context, "请选择图片");
                }
            }
        });
    }

    void initData() {
        // The adapter calls back after each accepted select or deselect tap with the new count,
        // which keeps the send button label in step.
        adapter = new ImageGridAdapter(this, dataList, new ImageGridAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                setSendText(selectedCount);
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the cell only refreshes the grid; selection is toggled by the image
                // view's own click listener inside the adapter.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the adapter's selection wholesale and resets its counter from the map size so the
     * count matches the new map. Passing null clears the existing map in place instead.
     */
    public void setAdapterSelectedMap(Map<Integer, ImageItem> selectedMap) {
        if (selectedMap != null) {
            adapter.selectedMap = selectedMap;
            adapter.selectedCount = selectedMap.size();
        } else {
            adapter.selectedMap.clear();
            adapter.selectedCount = 0;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The label is the plain send text at zero and gets the count in parentheses otherwise, so
     * three picks show the text followed by "(3)".
     */
    public void setSendText(int selectedCount) {
        if (selectedCount == 0) {
            tvSend.setText("发送");
        } else {
            tvSend.setText("发送" + "(" + selectedCount + ")");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data != null) {
                    TypeReference<TreeMap<Integer, ImageItem>> typeRef = new TypeReference<TreeMap<Integer, ImageItem>>() {
                    };
                    // The preview returns its selection as JSON for a TreeMap keyed by grid
                    // position; images deselected there are absent from it, so they become
                    // unselected here too.
                    TreeMap<Integer, ImageItem> selectedMap = ApiParamUtil.fromJson(data.getStringExtra("selectedMap"), typeRef);
                    if (selectedMap != null) {
                        setAdapterSelectedMap(selectedMap);
                        setSendText(selectedMap.size());
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        DiscoveryLog.logError("发现相册详情");
        // Clears the adapter's selection map and zeroes its counter as the activity goes away.
        setAdapterSelectedMap(null);
        super.onDestroy();
    }
}
