/*
 * Album entry holding its name, image count and the images it contains.
 */
package com.ixvoro.android.discovery.model;

import java.util.List;

/**
 * 相册
 */
public class ImageBucket {
    public int count;
    public String bucketName;
    public List<ImageItem> imageList;
}
