/*
 * Represents a location chat message that carries a location element and, optionally, an image
 * element holding a map snapshot. The outgoing constructor packs a place's title and snippet into
 * the description, joined by '|'. renderLocationMessageView splits that description back into a
 * title line and a body line and loads the snapshot from the local path or the thumbnail URL.
 * setView opens the detail screen on a tap, but only when a map API key is configured, and offers
 * the same long-press popup as other messages. buildWXMessage, getCopyText and save produce
 * nothing for this type.
 */
package com.ixvoro.android.discovery.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.ui.chat.ChatAdapter;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.ixvoro.android.discovery.ui.location.LocationDetailActivity;
import com.ixvoro.android.discovery.util.FileUtil;
import com.ixvoro.android.discovery.util.ImageUtil;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.ixvoro.android.discovery.widget.customPopup.MessageOperatePopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMLocationElem;
import com.tencent.TIMMessage;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class LocationMessage extends Message {
    /**
     * Scans every element rather than only element 0, because MessageFactory sends every
     * multi-element message here. If several elements share a type, the last Location and the last
     * Image found win. From the image, only the thumbnail URL and the local path are kept.
     */
    public LocationMessage(TIMMessage msg) {


        type = MessageFactory.TYPE_LOCATION;
        message = msg;
        long cnt = msg.getElementCount();
        for (int i = 0; i < cnt; i++) {
            if (msg.getElement(i).getType() == TIMElemType.Location) {
                timLocationElem = (TIMLocationElem) msg.getElement(i);
            }
            if (msg.getElement(i).getType() == TIMElemType.Image) {
                TIMImageElem e = (TIMImageElem) msg.getElement(i);
                imgPath = e.getPath();
                for (TIMImage TIMImage : e.getImageList()) {
                    if (TIMImage.getType() == TIMImageType.Thumb) {
                        thumbUrl = TIMImage.getUrl();
                    }
                }
            }
        }
    }

    /**
     * A place titled "Park" with snippet "North gate" is stored as "Park|North gate". The image
     * element is added second, giving the two-element shape that MessageFactory routes back to
     * this class.
     */
    public LocationMessage(PoiItem locationInfo, String imgPath) {
        type = MessageFactory.TYPE_LOCATION;
        message = new TIMMessage();

        TIMLocationElem timLocationElem = new TIMLocationElem();
        timLocationElem.setDesc(locationInfo.getTitle() + "|" + locationInfo.getSnippet());
        timLocationElem.setLatitude(locationInfo.getLatLonPoint().getLatitude());
        timLocationElem.setLongitude(locationInfo.getLatLonPoint().getLongitude());
        message.addElement(timLocationElem);

        TIMImageElem timImageElem = new TIMImageElem();
        timImageElem.setPath(imgPath);
        message.addElement(timImageElem);
    }

    /**
     * Stays null when the message has no Location element; rendering then shows the "[位置]" label
     * with "未知".
     */
    TIMLocationElem timLocationElem;

    public String imgPath;
    public String thumbUrl;


    @Override
    public ChatAdapter.RenderType getRenderType() {
        return isSelf() ? ChatAdapter.RenderType.MESSAGE_TYPE_MINE_LOCATION :
                ChatAdapter.RenderType.MESSAGE_TYPE_OTHER_LOCATION;
    }


    /**
     * split takes a regex, so the '|' is escaped. Two or more parts show the first as the title
     * and the second as the body, and later parts are dropped. "Park|North gate" gives the title
     * "Park" and the body "North gate". "Park|" splits to a single part, because trailing empty
     * strings are removed, so it shows the generic label with the raw "Park|".
     */
    public void renderLocationMessageView(TextView tv, TextView tvTitle, ImageView ivImage) {

        if (timLocationElem != null) {
            String[] strings = timLocationElem.getDesc().split("\\|");
            if (strings.length > 1) {
                tvTitle.setText(strings[0]);
                tv.setText(strings[1]);
            } else {
                tvTitle.setText("[位置]");
                tv.setText(timLocationElem.getDesc());
            }
        } else {
            tvTitle.setText("[位置]");
            tv.setText("未知");
        }


        // The local snapshot takes priority. When there is neither an existing file nor a
        // thumbnail URL, the ImageView is left as it is.
        if (!TextUtils.isEmpty(imgPath) && FileUtil.isFileExist(imgPath)) {
            Glide.with(tv.getContext()).clear(ivImage);
            ivImage.setImageBitmap(ImageUtil.getBitmap(imgPath));
        } else {
            if (!TextUtils.isEmpty(thumbUrl)) {
                Glide.with(tv.getContext())
                        .load(thumbUrl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.chat_default_album_grid_image)
                                .error(R.drawable.chat_default_album_grid_image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)

                        )
                        .into(ivImage);
            }
        }
    }

    /**
     * Sends the whole location element as JSON under "data". The cast requires an Activity
     * context.
     */
    void navToLocationView(Context context) {
        Intent intent = new Intent(context, LocationDetailActivity.class);
        intent.putExtra("data", JsonUtil.toJson(timLocationElem));
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.chat_image_enter, R.anim.chat_stay);
    }


    @Override
    public void setView(View view, boolean readonly, final ChatView chatView) {
        final Context context = view.getContext();
        if (!readonly) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a map API key the detail screen never opens, and a toast says that
                    // viewing locations is not supported.
                    if (TextUtils.isEmpty(DiscoveryManager.getInstance().getMapApiKey())) {
                        ToastUtil.show(context, "暂不支持查看地理位置");
                        return;
                    }
                    navToLocationView(context);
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
                                    chatView.deleteMsg(LocationMessage.this);
                                }

                                @Override
                                public void onMoreClick() {
                                    chatView.action(LocationMessage.this);
                                }
                            })
                            .build();
                    mMessageOperatePopup.show();
                    return true;
                }
            });
        } else {
            // Readonly rows drop click and long-click handling; unlike ImageMessage, focusability
            // is left unchanged.
            view.setClickable(false);
            view.setLongClickable(false);

        }
    }

    /**
     * No share payload, so share() would pass null to WxShareHelper.sendMessage.
     */
    @Override
    protected WXMediaMessage buildWXMessage(Context context, int id) {
        return null;
    }

    @Override
    protected String getCopyText(int id) {
        return null;
    }

    @Override
    public void save(Activity activity) {

    }

    @Override
    public String getSummary() {
        return "[位置信息]";
    }
}
