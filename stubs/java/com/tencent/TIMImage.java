package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String url;

    TIMImage(TIMImageType type, String uuid, String url) {
        this.type = type;
        this.uuid = uuid;
        this.url = url;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    /** Downloads the image bytes; the callback runs on the main thread. */
    public void getImage(final TIMValueCallBack<byte[]> callBack) {
        TIMServer.call(callBack, new TIMServer.Call<byte[]>() {
            @Override
            public byte[] run() throws Exception {
                return TIMServer.download(url);
            }
        });
    }
}
