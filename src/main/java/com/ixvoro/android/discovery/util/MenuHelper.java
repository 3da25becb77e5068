/*
 * Deleting and reinserting happen on the caller's thread. saveMenus deletes every row for the
 * appId, flattens each menu tree with buildForDB and inserts the rows. loadMenus queries the rows
 * in CID order and links each one under its parent by parentId. Each method posts exactly one
 * callback through chatView.runOnMainThread, including after an exception.
 */
package com.ixvoro.android.discovery.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.discovery.db.DiscoveryDaoHelper;
import com.ixvoro.android.discovery.db.MenuModel;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现号菜单的本地存储：按 appId 整体替换，读取时按 parentId 还原成树。
 * 在工作线程调用，回调经 chatView 回到主线程。
 */
public class MenuHelper {

    public interface MenuSaveCallback {
        void onSaved();

        void onFailed(String msg);
    }

    public interface MenuLoadCallback {
        void onLoaded(List<MenuModel> menuModels);
    }

    @SuppressWarnings("unchecked")
    public static void saveMenus(ChatView chatView, String appId, List<MenuModel> menus, final MenuSaveCallback callback) {
        // Stays false on any exception, so a failure at any step is reported through onFailed.
        boolean saved = false;
        try {
            Dao<MenuModel, Long> dao = DiscoveryDaoHelper.getInstance().getDao(MenuModel.class);
            DeleteBuilder<MenuModel, Long> delete = dao.deleteBuilder();
            // SelectArg binds appId as a query argument instead of writing it into the SQL text.
            delete.where().eq("appId", new SelectArg(appId));
            // The delete runs on its own before the insert, so a failure in the insert leaves this
            // appId with no rows.
            delete.delete();
            List<MenuModel> rows = new ArrayList<>();
            for (MenuModel menu : menus) {
                // Each top-level menu is expanded by buildForDB starting from a null parent, and
                // all returned rows are collected into one batch.
                rows.addAll(menu.buildForDB(null, appId));
            }
            // An empty menu list counts as saved: the old rows are deleted and nothing is
            // inserted.
            saved = rows.isEmpty() || DiscoveryDaoHelper.getInstance().create(MenuModel.class, rows);
        } catch (Exception e) {
            Log.e("MenuHelper", "save menus failed", e);
        }
        // The result is copied into a final local so the anonymous Runnable can read it.
        final boolean result = saved;
        chatView.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    callback.onSaved();
                } else {
                    callback.onFailed("菜单保存失败");
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void loadMenus(ChatView chatView, String appId, final MenuLoadCallback callback) {
        final List<MenuModel> roots = new ArrayList<>();
        try {
            Dao<MenuModel, Long> dao = DiscoveryDaoHelper.getInstance().getDao(MenuModel.class);
            // Ordering by CID keeps the roots, and each parent's children, in ascending CID order.
            List<MenuModel> rows = dao.queryBuilder().orderBy("CID", true)
                    .where().eq("appId", new SelectArg(appId)).query();
            Map<String, MenuModel> byId = new LinkedHashMap<>();
            for (MenuModel row : rows) {
                // Every row gets a fresh child list before linking, so a parent can receive
                // children whether it appears before or after them in the results.
                row.menuChildModels = new ArrayList<>();
                byId.put(row.id, row);
            }
            for (MenuModel row : rows) {
                // A row with an empty parentId, or whose parent is not among the loaded rows,
                // becomes a root. When ids repeat, the later row replaces the earlier one in byId.
                MenuModel parent = TextUtils.isEmpty(row.parentId) ? null : byId.get(row.parentId);
                if (parent == null) {
                    roots.add(row);
                } else {
                    parent.menuChildModels.add(row);
                }
            }
        } catch (Exception e) {
            Log.e("MenuHelper", "load menus failed", e);
        }
        // The callback still runs after an exception and receives the roots collected so far,
        // which is an empty list if the query itself failed.
        chatView.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(roots);
            }
        });
    }
}
