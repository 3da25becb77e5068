/*
 * Plain data holder for an article's title, description, image link and text link.
 */
package com.ixvoro.android.discovery.model;

/**
 * 文章（搜索结果和图文消息）
 */
public class Article {
    public String title;
    public String desc;
    public String imgLink;
    public String textLink;
}
