package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import java.util.ArrayList;

/** The sender's file is uploaded to the server when the message is sent; the images then name its URL. */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level = 1;
    private final ArrayList<TIMImage> images = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
