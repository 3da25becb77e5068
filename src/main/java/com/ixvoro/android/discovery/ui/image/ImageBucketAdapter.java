/*
 * Binds a list of image buckets to list rows, one row per bucket, showing a cover picture, a
 * shortened name and the image count in parentheses. Each row view is inflated once, and its child
 * views are cached in a holder stored as the view tag, so recycled rows skip the lookups. The
 * cover comes from the first image in the bucket: Glide loads its thumbnail path, falls back to
 * its full path, and shows a default drawable when neither is set.
 */
package com.ixvoro.android.discovery.ui.image;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.ImageBucket;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {
    /**
     * Backing data; when null, getCount reports zero rows.
     */
    List<ImageBucket> buckets;
    Activity context;

    public ImageBucketAdapter(Activity context, List<ImageBucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        return buckets != null ? buckets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BucketViewHolder holder;
        if (convertView == null) {
            holder = new BucketViewHolder();
            convertView = View.inflate(context, R.layout.chat_item_image_pick, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.im_album_arrow);

            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder built when it was first inflated, so only the bound
            // values change below.
            holder = (BucketViewHolder) convertView.getTag();
        }
        ImageBucket bucket = buckets.get(position);
        holder.countView.setText("(" + bucket.count + ")");
        String bName = bucket.bucketName;
        // Names longer than 14 characters are cut to their first 14 plus an ellipsis, so a
        // 20-character name shows as 14 characters followed by "...".
        if (bName.length() > 14) {
            bName = bName.substring(0, 14) + "...";
        }
        holder.nameView.setText(bName);
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            String thumbPath = bucket.imageList.get(0).thumbnailPath;
            String orignPath = bucket.imageList.get(0).imagePath;
            if (!TextUtils.isEmpty(thumbPath)) {
                Glide.with(context).asBitmap().load(thumbPath).apply(new RequestOptions().dontTransform().placeholder(R.drawable.chat_default_album_grid_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .transition(BitmapTransitionOptions.withCrossFade()).into(holder.imageView);
            } else if (!TextUtils.isEmpty(orignPath)) {
                Glide.with(context).asBitmap().load(orignPath).apply(new RequestOptions().dontTransform().placeholder(R.drawable.chat_default_album_grid_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .transition(BitmapTransitionOptions.withCrossFade()).into(holder.imageView);
            } else {
                // Clearing cancels any Glide load still pending from the row's previous bucket, so
                // it cannot overwrite the default image set next.
                Glide.with(context).clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.chat_default_album_grid_image);
            }
        } else {
            // With an empty or null image list, the cover is blanked rather than given the default
            // drawable, and an error is logged with the bucket name.
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageBitmap(null);
            Log.e("ImageBucketAdapter", "no images in bucket " + bucket.bucketName);
        }
        // The arrow and text colors are set on every bind, not only on inflate, so recycled rows
        // get the same styling as new ones.
        holder.arrowView.setImageResource(R.drawable.usercenter_forward);
        holder.nameView.setTextColor(Color.BLACK);
        holder.countView.setTextColor(Color.parseColor("#bcbcbc"));
        return convertView;
    }

    private class BucketViewHolder {
        private ImageView imageView, arrowView;
        private TextView nameView, countView;
    }

}
