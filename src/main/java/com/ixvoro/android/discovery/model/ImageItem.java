/*
 * One album image, with its full image path and thumbnail path.
 */
package com.ixvoro.android.discovery.model;

/**
 * 相册中的一张图片
 */
public class ImageItem {
    public String imagePath;
    public String thumbnailPath;
}
