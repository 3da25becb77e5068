/*
 * Lists the device's photo albums (image buckets) obtained from AlbumHelper, using
 * ImageBucketAdapter in a ListView. Tapping an album starts ImageGridActivity for result with that
 * album's images and name. An OK result from the grid is passed on unchanged to this activity's
 * caller, and this activity then finishes, so the pick travels back through both screens. The
 * cancel menu item also finishes with RESULT_OK but without data, playing the album exit
 * animation.
 */
package com.ixvoro.android.discovery.ui.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.ImageBucket;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.util.AlbumHelper;
import com.ixvoro.android.discovery.util.DiscoveryLog;
import com.ixvoro.android.discovery.util.JsonUtil;

import java.util.List;

/**
 * 发现相册展示界面。
 */
public class ImageBucketActivity extends BaseActivity {

    List<ImageBucket> dataList = null;
    ListView listView = null;
    ImageBucketAdapter adapter = null;
    AlbumHelper helper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DiscoveryLog.logInfo("发现相册列表");//监视信息
        setContentView(R.layout.activity_pick_photo);

        // initData runs before initView because the adapter is built from dataList.
        initData();
        initView();
    }

    void initData() {
        helper = AlbumHelper.getInstance();
        dataList = helper.getImageBuckets(true);
    }

    void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        listView = (ListView) findViewById(R.id.list);
        adapter = new ImageBucketAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(ImageBucketActivity.this, ImageGridActivity.class);
                // The bucket's image list is converted with JsonUtil.toStringList so it can travel
                // as a string-list extra under "imagelist"; the grid also receives the bucket name
                // under "name".
                intent.putStringArrayListExtra("imagelist",
                        JsonUtil.toStringList(dataList.get(position).imageList));
                intent.putExtra("name", dataList.get(position).bucketName);
                // Request code 1 is the value onActivityResult checks before forwarding the grid's
                // result.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick_photo, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        else if (item.getItemId() == R.id.menu_cancel) {
            // Cancel reports RESULT_OK with no intent, so a caller can only tell cancel from a
            // pick by the missing data.
            setResult(RESULT_OK);
            finish();
            // Called after finish so the exit runs the album slide-out animation instead of the
            // default transition.
            overridePendingTransition(R.anim.chat_stay, R.anim.chat_album_exit);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, such as backing out of the grid, leaves this album list open for
        // another choice.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The grid's intent is forwarded as-is, so the caller reads whatever extras the grid
            // put in it.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
