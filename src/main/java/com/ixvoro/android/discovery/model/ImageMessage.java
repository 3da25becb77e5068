/*
 * Wraps an image chat message. One constructor reads the local path and the thumb, large and
 * original URLs from a received message's first element. The other two build an outgoing message
 * that holds a single image element. renderImageMessageView shows the local file when it exists
 * and otherwise loads the thumbnail through Glide while a progress bar is visible. setView wires a
 * tap to the full-screen viewer and a long press to a popup whose share, copy, delete and more
 * actions go back to Message and the ChatView. save writes either the local file or the downloaded
 * original into the public Downloads directory.
 */
package com.ixvoro.android.discovery.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.ui.chat.ChatAdapter;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.ixvoro.android.discovery.ui.image.DisplayImageActivity;
import com.ixvoro.android.discovery.util.FileUtil;
import com.ixvoro.android.discovery.util.ImageUtil;
import com.ixvoro.android.discovery.util.UrlUtil;
import com.ixvoro.android.discovery.widget.customPopup.MessageOperatePopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.concurrent.ExecutionException;

public class ImageMessage extends Message {
    private static final String TAG = "ImageMessage";

    /**
     * Requires element 0 to be a TIMImageElem, or the cast throws. When the list holds several
     * images of the same type, the last one read sets that URL field, and a type that is absent
     * leaves its field null.
     */
    public ImageMessage(TIMMessage msg) {
        type = MessageFactory.TYPE_IMAGE;
        message = msg;
        TIMImageElem e = (TIMImageElem) msg.getElement(0);
        imgPath = e.getPath();
        for (TIMImage TIMImage : e.getImageList()) {
            // 上传了原图
            if (TIMImage.getType() == TIMImageType.Original) {
                imgUrl = TIMImage.getUrl();
            }
            if (TIMImage.getType() == TIMImageType.Thumb) {
                thumbUrl = TIMImage.getUrl();
            }
            if (TIMImage.getType() == TIMImageType.Large) {
                largeUrl = TIMImage.getUrl();
            }

        }
    }

    public ImageMessage(String path) {
        this(path, false);
    }

    /**
     * Level 1 makes the SDK compress the image before upload, and level 0 sends the original. The
     * path lives only in the element, so imgPath and the URL fields stay null on a message built
     * here.
     */
    public ImageMessage(String path, boolean original) {
        type = MessageFactory.TYPE_IMAGE;
        message = new TIMMessage();

        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        if (original) {  // 若要发送原图，需要将level设为0
            elem.setLevel(0);
        } else {        // 否则压缩后发送
            elem.setLevel(1);
        }
        message.addElement(elem);
    }

    /**
     * Filled only by the TIMMessage constructor. imgPath is checked for an existing file before
     * use, and the URLs may be null.
     */
    public String imgPath;
    public String imgUrl;
    public String thumbUrl;
    public String largeUrl;


    @Override
    public ChatAdapter.RenderType getRenderType() {
        return isSelf() ? ChatAdapter.RenderType.MESSAGE_TYPE_MINE_IMAGE :
                ChatAdapter.RenderType.MESSAGE_TYPE_OTHER_IMAGE;
    }


    /**
     * When imgPath names an existing file, it first clears any pending Glide request on the view,
     * so an earlier remote load cannot later replace the local bitmap.
     */
    public void renderImageMessageView(final ProgressBar pBImage, final ImageView ivImage) {


        final Context context = ivImage.getContext();
        if (!TextUtils.isEmpty(imgPath) && FileUtil.isFileExist(imgPath)) {
            Glide.with(context).clear(ivImage);
            ivImage.setImageBitmap(ImageUtil.getBitmap(imgPath));
        } else {
            // Remote path: the bar is shown before the load and hidden by either listener
            // callback. Both callbacks return false, so Glide still sets the loaded image or the
            // error drawable itself.
            pBImage.setVisibility(View.VISIBLE);
            // override(SIZE_ORIGINAL) keeps the thumbnail at its source dimensions instead of
            // scaling it to the view. DiskCacheStrategy.ALL caches both the source data and the
            // decoded result.
            Glide.with(context).load(thumbUrl).apply(new RequestOptions().placeholder(R.drawable.chat_default_album_grid_image).error(R.drawable.chat_default_album_grid_image).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL)
            ).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@android.support.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    pBImage.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    pBImage.setVisibility(View.GONE);
                    return false;
                }
            }).into(ivImage);

        }
    }

    /**
     * In readonly mode the row takes no clicks, long clicks or focus. Share and copy pass id 0,
     * which this class never reads.
     */
    @Override
    public void setView(View view, boolean readonly, final ChatView chatView) {
        final Context context = view.getContext();
        if (!readonly) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navToImageview(context);

                }
            });
            view.setLongClickable(true);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    MessageOperatePopup mMessageOperatePopup = new MessageOperatePopup.Builder(context)
                            .setAnchor(view)
                            .setType(type)
                            .setGravity(Gravity.TOP)
                            .setListener(new MessageOperatePopup.MessageOperateListener() {
                                @Override
                                public void onShareClick() {
                                    share(context, 0);
                                }

                                @Override
                                public void onCopyClick() {
                                    copy(context, 0);
                                }

                                @Override
                                public void onDeleteClick() {
                                    chatView.deleteMsg(ImageMessage.this);
                                }

                                @Override
                                public void onMoreClick() {
                                    chatView.action(ImageMessage.this);
                                }
                            })
                            .build();
                    mMessageOperatePopup.show();
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire for the same gesture.
                    return true;
                }
            });
        } else {
            view.setClickable(false);
            view.setLongClickable(false);
            view.setFocusable(false);
        }
    }


    /**
     * Blocks on Glide's future, so it must stay off the main thread; Message.share runs it through
     * ThreadUtil.execute. It loads entry 0 of the image list, whatever its type, center-cropped to
     * 118x118. The same bitmap serves as the image object and, through bitmapToByteArray, as the
     * thumbnail bytes. An interrupted or failed load returns null.
     */
    @Override
    @WorkerThread
    protected WXMediaMessage buildWXMessage(Context context, int id) {
        Bitmap bmp;
        try {
            TIMImageElem timImageElem = (TIMImageElem) message.getElement(0);
            bmp = Glide.with(context)
                    .asBitmap()
                    .load(timImageElem.getImageList().get(0).getUrl())
                    .apply(RequestOptions.centerCropTransform())
                    .submit(118, 118)
                    .get();

            WXImageObject imageObject = new WXImageObject(bmp);
            WXMediaMessage wXMediaMessage = new WXMediaMessage();
            wXMediaMessage.mediaObject = imageObject;

            wXMediaMessage.thumbData = UrlUtil.bitmapToByteArray(bmp, false);
            return wXMediaMessage;
        } catch (InterruptedException | ExecutionException e1) {
            e1.printStackTrace();
        }

        return null;
    }

    /**
     * Only the message id travels, under the "data" extra. The cast requires an Activity context;
     * with any other context, the transition call throws after startActivity has already run.
     */
    void navToImageview(Context context) {
        Intent intent = new Intent(context, DisplayImageActivity.class);
        intent.putExtra("data", getMsgId());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.chat_image_enter, R.anim.chat_stay);
    }

    @Override
    public void save(final Activity activity) {
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // Any status other than SendSucc copies the element's local file instead of downloading.
        // The file is named by the current time in milliseconds, for example 1700000000000.jpg. A
        // copyFile result of 0 counts as success.
        if (message.status() != TIMMessageStatus.SendSucc) {
            String path = FileUtil.getExternalFilePath(System.currentTimeMillis() + ".jpg", Environment.DIRECTORY_DOWNLOADS);
            Context context = DiscoveryManager.getInstance().getContext();
            if (FileUtil.copyFile(elem.getPath(), path) == 0) {
                ImageUtil.refreshGallery(activity, path);
                Toast.makeText(context, "成功保存到" + path, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // For sent messages only the Original image is fetched. A download error is only logged,
        // so the user sees no toast in that case.
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                final String uuid = image.getUuid();

                image.getImage(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "getFile failed. code: " + i + " errmsg: " + s);
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        // The path is built separately from saveFile but with the same uuid-based
                        // name and directory, so the gallery refresh and the toast point at the
                        // file just written. Saving the same image again shows the failure toast,
                        // whose text says the file may already exist.
                        String path = FileUtil.getExternalFilePath(uuid + ".jpg", Environment.DIRECTORY_DOWNLOADS);
                        Context context = DiscoveryManager.getInstance().getContext();
                        if (FileUtil.saveFile(data, uuid + ".jpg", Environment.DIRECTORY_DOWNLOADS)) {
                            ImageUtil.refreshGallery(activity, path);
                            Toast.makeText(context, "成功保存到" + path, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "保存失败,文件或已经存在", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Images have no copy text; copy() hands this null to ClipData.newPlainText.
     */
    @Override
    protected String getCopyText(int id) {
        return null;
    }


    @Override
    public String getSummary() {
        return "[图片]";
    }
}
