/*
 * Binds a list of PoiItems to rows that show each item's title and snippet. A row is inflated only
 * when no recycled view is supplied, and its two TextViews are kept in a ViewHolder tag. The
 * adapter keeps the caller's list reference, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.ixvoro.android.discovery.ui.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import com.ixvoro.android.delivery.R;
import java.util.List;

public class PoiItemAdapter extends BaseAdapter {

    private List<PoiItem> poiItems;
    private Context context;

    public PoiItemAdapter(Context context, List<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int i) {
        return poiItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int layout = R.layout.chat_poilist_item_layout;

        // Recycled rows already carry a holder in their tag, so the view lookups run once per
        // inflated row.
        if (convertView == null) {
            // layout -> convertView
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);

            // 获取ui引用
            ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.snippetView = (TextView) convertView.findViewById(R.id.snippet);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        PoiItem poiItem = poiItems.get(position);
        holder.titleView.setText(poiItem.getTitle());
        holder.snippetView.setText(poiItem.getSnippet());

        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView snippetView;
    }
}
