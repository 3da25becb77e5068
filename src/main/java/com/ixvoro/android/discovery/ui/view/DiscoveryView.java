package com.ixvoro.android.discovery.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.event.MessageNotifier;
import com.ixvoro.android.discovery.event.UserStatusNotifier;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.GroupInfo;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.model.MessageFactory;
import com.ixvoro.android.discovery.model.NormalConversation;
import com.ixvoro.android.discovery.model.StrangerProfileInfo;
import com.ixvoro.android.discovery.ui.contact.ContactActivity;
import com.ixvoro.android.discovery.ui.search.DiscoverySearchActivity;
import com.ixvoro.android.discovery.util.AccountUtil;
import com.ixvoro.android.discovery.widget.RoundedCornersTransformation;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 发现页：搜索入口和会话列表（置顶的在前，其余按最后消息时间），显示未读数
 */
public class DiscoveryView implements Observer {
    private final Activity activity;
    private final List<NormalConversation> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private TextView statusView;

    public DiscoveryView(Activity activity) {
        this.activity = activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discovery_conversation_list, container, false);
        statusView = (TextView) view.findViewById(R.id.conversation_status);
        view.findViewById(R.id.conversation_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, DiscoverySearchActivity.class));
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.conversation_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                conversations.get(position).navToDetail(activity);
            }
        });
        MessageNotifier.getInstance().addObserver(this);
        UserStatusNotifier.getInstance().addObserver(this);
        FriendshipInfo.getInstance().addObserver(this);
        GroupInfo.getInstance().addObserver(this);
        StrangerProfileInfo.getInstance().addObserver(this);
        showStatus(UserStatusNotifier.getInstance().getStatusMessage());
        return view;
    }

    public void onResume() {
        refresh();
    }

    public void onDestroyView() {
        MessageNotifier.getInstance().deleteObserver(this);
        UserStatusNotifier.getInstance().deleteObserver(this);
        FriendshipInfo.getInstance().deleteObserver(this);
        GroupInfo.getInstance().deleteObserver(this);
        StrangerProfileInfo.getInstance().deleteObserver(this);
    }

    public void openContacts() {
        activity.startActivity(new Intent(activity, ContactActivity.class));
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof UserStatusNotifier) {
            showStatus((String) data);
        } else if (observable instanceof MessageNotifier) {
            refresh();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showStatus(String status) {
        if (statusView != null) {
            statusView.setText(status);
            statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 每个会话取最近的消息作为摘要，没有可显示消息的会话不列出
     */
    private void refresh() {
        long count = TIMManager.getInstance().getConversationCount();
        final List<String> strangers = new ArrayList<>();
        for (long i = 0; i < count; i++) {
            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
            if (conversation.getType() == TIMConversationType.System) {
                continue;
            }
            if (conversation.getType() == TIMConversationType.C2C
                    && !FriendshipInfo.getInstance().isFriend(conversation.getPeer())) {
                strangers.add(conversation.getPeer());
            }
            final NormalConversation item = new NormalConversation(conversation);
            conversation.getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> msgs) {
                    for (TIMMessage msg : msgs) {
                        Message message = MessageFactory.getMessage(msg);
                        if (message != null && message.getRenderType() != null) {
                            item.setLastMessage(message);
                            show(item);
                            return;
                        }
                    }
                }
            });
        }
        StrangerProfileInfo.getInstance().getStrangerProfiles(strangers);
    }

    private void show(NormalConversation item) {
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getIdentify().equals(item.getIdentify())) {
                conversations.remove(i);
                break;
            }
        }
        conversations.add(item);
        Collections.sort(conversations, new Comparator<NormalConversation>() {
            @Override
            public int compare(NormalConversation a, NormalConversation b) {
                if (a.getRank() != b.getRank()) {
                    return a.getRank() > b.getRank() ? -1 : 1;
                }
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.discovery_conversation_item, parent, false);
            }
            NormalConversation conversation = conversations.get(position);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.conversation_avatar);
            if (TextUtils.isEmpty(conversation.getAvatarUrl())) {
                Glide.with(activity).clear(avatar);
                avatar.setImageResource(conversation.getAvatar());
            } else {
                Glide.with(activity).asBitmap().load(conversation.getAvatarUrl())
                        .apply(new RequestOptions().placeholder(conversation.getAvatar())
                                .transform(new RoundedCornersTransformation(activity, 6, 0)))
                        .into(avatar);
            }
            ((TextView) convertView.findViewById(R.id.conversation_name)).setText(conversation.getName());
            ((TextView) convertView.findViewById(R.id.conversation_message)).setText(conversation.getLastMessageSummary());
            ((TextView) convertView.findViewById(R.id.conversation_time))
                    .setText(AccountUtil.formatTime(conversation.getLastMessageTime() * 1000L));
            TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread);
            long num = conversation.getUnreadNum();
            unread.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            unread.setText(num > 99 ? "99+" : String.valueOf(num));
            return convertView;
        }
    }
}
