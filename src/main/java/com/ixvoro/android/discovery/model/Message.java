/*
 * Base class for chat messages built on a TIMMessage. Subclasses set type and message in their
 * constructors and supply the render type, view wiring, share payload, copy text, save and
 * summary. The class resolves a display name from a chain of profile sources. It runs the share
 * popup, whose WX targets build their payload on a worker thread, and copies subclass text to the
 * clipboard. It also records whether a timestamp header should precede this message, based on the
 * previous one.
 */
package com.ixvoro.android.discovery.model;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.ui.chat.ChatAdapter;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.ixvoro.android.discovery.util.AccountUtil;
import com.ixvoro.android.discovery.util.ThreadUtil;
import com.ixvoro.android.discovery.util.WxShareHelper;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.ixvoro.android.discovery.widget.customPopup.SharePopup;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMUserProfile;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public abstract class Message {

    /**
     * Every accessor except remove() dereferences this without a null check, so it must be set
     * before use.
     */
    public TIMMessage message;
    public String type;

    protected final String TAG = "Message";
    private String desc;
    private boolean hasTime;


    public TIMMessage getMessage() {
        return message;
    }

    public String getMsgId() {
        return message.getMsgId();
    }

    public long getMsgUniqueId() {
        return message.getMsgUniqueId();
    }

    /**
     * A null sender becomes an empty string, giving the friend lookup in getName a non-null key.
     */
    public String getSender() {
        if (message.getSender() == null) {
            return "";
        }
        return message.getSender();

    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 是否发送失败
     */
    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }


    public boolean isSelf() {
        return message.isSelf();
    }


    /**
     * 获取名称，优先级：群名片->昵称->关系链名称->陌生人昵称->用户名
     */
    public String getName() {
        // The self nickname is only a first guess. A non-null group member profile overwrites it
        // even when the name card is empty, and each later source is tried only while the name is
        // still empty. The last fallback is the raw sender id, which may itself be null.
        String name = "";
        // 自己，读取个人资料昵称
        if (message.isSelf()) {
            TIMUserProfile profile = CoreUserProfileInfo.getInstance().getProfile();
            if (profile != null)
                name = profile.getNickName();

        }
        if (message.getSenderGroupMemberProfile() != null) {
            name = message.getSenderGroupMemberProfile().getNameCard();
        }

        //未设置普通昵称，读取用户显示信息
        if (TextUtils.isEmpty(name)) {
            if (message.getSenderProfile() != null) {
                name = message.getSenderProfile().getNickName();
            }
        }

        //从关系链中读取名称
        if (TextUtils.isEmpty(name)) {
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(getSender());
            if (profile != null) {
                name = profile.getName();
            }
        }

        if (TextUtils.isEmpty(name)) {
            TIMUserProfile strangerProfile = StrangerProfileInfo.getInstance().getStrangerProfile(message.getSender());
            if (strangerProfile != null)
                name = strangerProfile.getNickName();

        }
        if (TextUtils.isEmpty(name)) {
            name = message.getSender();
        }

        return name;
    }

    /**
     * Requires an Activity context because of the cast. The WX options are shown only when a
     * WeiXin app id is configured. Timeline, session and favorite pass scenes 1, 0 and 2 to both
     * checkAndRegister and sendMessage. If registration fails, nothing is sent. buildWXMessage
     * runs on ThreadUtil's executor because the image version blocks on a network load.
     */
    public void share(final Context mContext, final int id) {
        final Activity context = (Activity) mContext;
        boolean isShowWechat = !TextUtils.isEmpty(DiscoveryManager.getInstance().getWeiXinAppId());
        SharePopup shareDialog = new SharePopup(context);
        shareDialog.setListener(new SharePopup.SharePopupListener() {
            @Override
            public void onTimelineClick() {
                if (WxShareHelper.checkAndRegister(mContext, 1)) {
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            WxShareHelper.sendMessage(1, buildWXMessage(mContext, id));
                        }
                    });
                }
            }

            @Override
            public void onSessionClick() {
                if (WxShareHelper.checkAndRegister(mContext, 0)) {
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            WxShareHelper.sendMessage(0, buildWXMessage(mContext, id));
                        }
                    });
                }
            }

            @Override
            public void onFavoriteClick() {
                if (WxShareHelper.checkAndRegister(mContext, 2)) {
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            WxShareHelper.sendMessage(2, buildWXMessage(mContext, id));
                        }
                    });
                }
            }

            @Override
            public void onCopyLinkClick() {
                copy(mContext, id);
            }

            @Override
            public void onExplorerClick() {
            }
        }).show(false, isShowWechat);
    }


    public void copy(Context context, int id) {
        // API levels 10 and below are refused. android.content.ClipboardManager with
        // setPrimaryClip exists only from level 11.
        if (Build.VERSION.SDK_INT <= 10) {
            ToastUtil.show(context, "您的手机系统版本过低，不支持剪贴板复制功能");
        } else {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("copytext", getCopyText(id)));
            ToastUtil.show(context, "成功复制到剪贴板");
        }

    }

    public void remove() {
        if (message != null)
            message.remove();
    }

    /**
     * A null previous message means this one comes first, so its time is always shown. Otherwise
     * AccountUtil.needShowTime compares the two timestamps.
     */
    public void setHasTime(TIMMessage prevMessage) {
        if (prevMessage == null) {
            hasTime = true;
        } else {
            hasTime = AccountUtil.needShowTime(prevMessage.timestamp(), this.message.timestamp());
        }

    }

    public boolean isHasTime() {
        return hasTime;
    }

    /**
     * Called on a worker thread from share(), and may return null when the type has nothing to
     * share.
     */
    abstract protected WXMediaMessage buildWXMessage(Context context, int id);

    abstract protected String getCopyText(int id);

    abstract public ChatAdapter.RenderType getRenderType();

    abstract public void setView(View view, boolean readonly, ChatView chatView);

    public abstract void save(Activity activity);

    public abstract String getSummary();
}
