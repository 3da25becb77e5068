/*
 * Feeds a grid of image cells, each showing a picture and a selected or unselected marker, and
 * tracks which cells the user has picked. The selection is held in selectedMap, a TreeMap from
 * grid position to ImageItem, together with the counter selectedCount, and the owning activity
 * reads and replaces both directly. Tapping a cell's image toggles its entry, caps the total at
 * ten, and reports the new count through SelectionListener.
 */
package com.ixvoro.android.discovery.ui.image;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.ImageItem;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageGridAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Keys are positions in items, so the map only has meaning against the same list it was built
     * from.
     */
    Map<Integer, ImageItem> selectedMap = new TreeMap<Integer, ImageItem>();
    /**
     * Kept separately from the map's size and updated on each tap; whoever replaces selectedMap
     * must set this to match.
     */
    int selectedCount = 0;
    SelectionListener selectionListener = null;

    List<ImageItem> items;

    public ImageGridAdapter(Activity activity, List<ImageItem> items, SelectionListener selectionListener) {
        this.activity = activity;
        this.items = items;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = View.inflate(activity, R.layout.chat_item_image_grid, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        ImageItem imageItem = items.get(position);
        String thumbPath = imageItem.thumbnailPath;
        String orignPath = imageItem.imagePath;
        // Resetting to the default first keeps a recycled cell from briefly showing the previous
        // position's picture.
        holder.imageView.setImageResource(R.drawable.chat_default_album_grid_image);
        if (!TextUtils.isEmpty(thumbPath)) {
            Glide.with(activity).asBitmap().load(thumbPath).apply(new RequestOptions().dontTransform().placeholder(R.drawable.chat_default_album_grid_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(BitmapTransitionOptions.withCrossFade()).into(holder.imageView);
        } else if (!TextUtils.isEmpty(orignPath)) {
            Glide.with(activity).asBitmap().load(orignPath).apply(new RequestOptions().dontTransform().placeholder(R.drawable.chat_default_album_grid_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(BitmapTransitionOptions.withCrossFade()).into(holder.imageView);
        } else {
            Glide.with(activity).clear(holder.imageView);
        }
        // The marker is redrawn from the map on every bind because cells are recycled across
        // positions.
        if (selectedMap.containsKey(position)) {
            holder.selectedIcon.setImageResource(R.drawable.chat_album_img_selected);
        } else {
            holder.selectedIcon.setImageResource(R.drawable.chat_album_img_select_nor);
        }
        // A final copy of the holder lets the click listener update this cell's marker directly,
        // without refreshing the whole grid.
        final GridViewHolder clickHolder = holder;
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's position; rebinding the view replaces the
                // listener, so a tap acts on the position the cell currently shows.
                if (selectedMap.containsKey(position)) {
                    clickHolder.selectedIcon.setImageResource(R.drawable.chat_album_img_select_nor);
                    selectedCount--;
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selectedCount);
                        selectedMap.remove(position);
                    }
                } else {
                    // The limit is checked against the counter, so with 10 already picked an 11th
                    // tap only shows a toast and changes nothing.
                    if (selectedCount < 10) {
                        clickHolder.selectedIcon.setImageResource(R.drawable.chat_album_img_selected);
                        selectedCount++;
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedCount);
                            selectedMap.put(position, items.get(position));
                        }
                    } else {
                        ToastUtil.show(activity, "最多选择10张图片");
                    }
                }
            }
        });
        // Only the last cell gets 30 px of bottom padding; the others are reset to zero because a
        // recycled view may have been the last cell before.
        if ((getCount() - 1) == position) {
            convertView.setPadding(0, 0, 0, 30);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    class GridViewHolder {
        ImageView imageView, selectedIcon;

    }

    /**
     * Called after each accepted tap with the updated selection count.
     */
    public interface SelectionListener {
        public void onSelectionChanged(int selectedCount);
    }

}
