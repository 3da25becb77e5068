/*
 * A menu node that Jackson fills from JSON with nested children and ORMLite stores as a flat row;
 * buildForDB walks the tree to produce those rows. The children list is not a column, so after
 * saving, the tree shape survives only through each row's parentId.
 */
package com.ixvoro.android.discovery.db;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

public class MenuModel {
    /**
     * CID is the local generated key; id is the node's identifier from JSON and is what children
     * store as parentId.
     */
    @DatabaseField(generatedId = true)
    public long CID;
    @JsonProperty
    @DatabaseField
    public String id;
    @JsonProperty
    @DatabaseField
    public String name;
    //类型
    @JsonProperty
    @DatabaseField
    public int type;
    //应用模块ID
    @JsonProperty
    @DatabaseField
    public String appId;
    //父ID
    @DatabaseField
    public String parentId;
    //子节点
    @JsonProperty(value = "children")
    public List<MenuModel> menuChildModels;
    @JsonProperty
    @DatabaseField
    public String data;

    /**
     * 遍历子节点后 转换成集合
     *
     * @param appId    应用模块ID
     */
    public List<MenuModel> buildForDB(String parentId, @NonNull String appId) {
        // Depth-first, parent before children, mutating each node in place: for root A with
        // children B and C, where B has child D, the result is A, B, D, C, with B and C getting
        // A.id as parentId, D getting B.id, and every node the same appId.
        List<MenuModel> rel = new ArrayList<>();
        this.appId = appId;
        this.parentId = parentId;
        rel.add(this);
        if (menuChildModels != null && menuChildModels.size() != 0) {
            for (MenuModel menuModel : menuChildModels) {
                List<MenuModel> menus = menuModel.buildForDB(this.id, appId);
                rel.addAll(menus);
            }
        }
        return rel;
    }
}
