/*
 * Backs a dropdown list of chat menu entries. It keeps its own copy of the given MenuModel list
 * and draws each entry as a single text row showing the model's name. Rows are reused through a
 * holder stored in the view's tag.
 */
package com.ixvoro.android.discovery.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.db.MenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单
 */

public class ChatMenuAdapter extends BaseAdapter {

    Context context;
    List<MenuModel> menuItems = new ArrayList<>();

    public ChatMenuAdapter(Context context, List<MenuModel> menuItems) {
        this.context = context;
        // The adapter copies the caller's list instead of keeping it, and a null or empty argument
        // leaves it with zero rows.
        this.menuItems.clear();
        if(menuItems != null && menuItems.size() != 0){
            this.menuItems.addAll(menuItems);
        }
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int textid = R.layout.chat_menu_dropdown_item;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(textid,parent,false);
            ViewHolder viewHolder = new ViewHolder();
            // The inflated layout root is cast straight to TextView, so chat_menu_dropdown_item
            // must have a TextView as its root.
            viewHolder.textView = (TextView)convertView;
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        MenuModel menuModel = menuItems.get(position);
        viewHolder.textView.setText(menuModel.name);
        return convertView;
    }

    private class ViewHolder{
        TextView textView;
    }
}
