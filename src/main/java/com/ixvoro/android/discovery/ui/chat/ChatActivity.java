/*
 * Chat screen for one conversation, chosen by the identify and type extras. It owns messageList,
 * which ChatAdapter displays and ChatPresenter fills through the ChatView callbacks: showMessage
 * prepends older history and showNewMessage appends. Every change goes through refreshList, so the
 * image list given to ImageUtil matches what is shown. Text, menu events, images, photos and
 * locations are each wrapped in a Message whose TIMMessage goes to presenter.sendMessage; pickers
 * return through onActivityResult first. action() switches the list, adapter and input into
 * multi-select mode, which deleteMsgs or the back key leaves.
 */
package com.ixvoro.android.discovery.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.db.MenuModel;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.model.FriendProfile;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.GroupInfo;
import com.ixvoro.android.discovery.model.ImageItem;
import com.ixvoro.android.discovery.model.ImageMessage;
import com.ixvoro.android.discovery.model.LocationMessage;
import com.ixvoro.android.discovery.model.MenuMessage;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.model.MessageFactory;
import com.ixvoro.android.discovery.model.StrangerProfileInfo;
import com.ixvoro.android.discovery.model.TextMessage;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.ui.image.ImageBucketActivity;
import com.ixvoro.android.discovery.ui.location.LocationPickActivity;
import com.ixvoro.android.discovery.util.FileUtil;
import com.ixvoro.android.discovery.util.ImageUtil;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.ixvoro.android.discovery.widget.ChatInput;
import com.ixvoro.android.discovery.widget.PullToRefreshLayout;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity implements ChatView {
    /**
     * Request codes that tell the three picker results apart in onActivityResult.
     */
    private static final int IMAGE_REQUEST = 1;
    private static final int CAMERA_REQUEST = 2;
    private static final int LOCATION_REQUEST = 3;

    /**
     * Shown messages, oldest first. The same list object is held by ChatAdapter, so edits appear
     * only after refreshList notifies it.
     */
    private final List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView listView;
    private PullToRefreshLayout refreshLayout;
    private ChatInput input;
    private TextView statusView;
    private ChatPresenter presenter;
    private String identify;
    private TIMConversationType type;
    /**
     * Absolute path of the file the camera writes to; it is checked again when CAMERA_REQUEST
     * returns.
     */
    private String photoPath;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, which Android requires to
     * start an activity from such a context.
     */
    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        identify = getIntent().getStringExtra("identify");
        // The type travels as a Serializable enum extra and is cast back here.
        type = (TIMConversationType) getIntent().getSerializableExtra("type");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getTitleName());
        }
        // For a one-to-one chat with someone missing from the friend cache, requests a stranger
        // profile so that getFriendProfile can find it.
        if (type == TIMConversationType.C2C && FriendshipInfo.getInstance().getProfile(identify) == null) {
            StrangerProfileInfo.getInstance().refresh(identify);
        }

        statusView = (TextView) findViewById(R.id.chat_status);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.chat_refresh);
        listView = (ListView) findViewById(R.id.chat_list);
        input = (ChatInput) findViewById(R.id.chat_input);
        // The input widget calls back into this activity to send and change modes; the link is
        // cleared again in onDestroy.
        input.setChatView(this);

        adapter = new ChatAdapter(messageList, this);
        listView.setAdapter(adapter);
        // Re-reads the checked item count after every tap, so the input bar's delete action stays
        // in step with the selection.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateActionPannel();
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(View view) {
                // Pull-down only ends the refresh state; history is loaded through onLoadMore
                // instead.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(View view) {
                // Passes the topmost shown message as the anchor for older history, or null when
                // nothing is shown yet.
                presenter.loadMessages(messageList.isEmpty() ? null : messageList.get(0).getMessage());
            }
        });

        final View root = getWindow().getDecorView();
        // Reports the visible display frame on every layout pass, so the input widget sees each
        // change in the visible area.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                input.onWindowBoundsChanged(rect);
            }
        });

        // Created after the views and adapter exist, so any presenter callback finds them ready.
        presenter = new ChatPresenter(this, identify, type);
        presenter.start();
    }

    /**
     * For a group, uses the cached group name and falls back to the raw id when the name is empty.
     * Otherwise uses the friend or stranger name, and the id when neither is known.
     */
    private String getTitleName() {
        if (type == TIMConversationType.Group) {
            String name = GroupInfo.getInstance().getGroupName(identify);
            return TextUtils.isEmpty(name) ? identify : name;
        }
        FriendProfile profile = getFriendProfile();
        return profile == null ? identify : profile.getName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks messages read each time the screen leaves the foreground, not only when it closes.
        presenter.setMessagesRead();
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter and detaches the input callback before the activity is torn down.
        presenter.stop();
        input.setChatView(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves multi-select mode; a second one closes the screen.
        if (adapter.isCheckMode()) {
            leaveSelectMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void clearAllMessages() {
        messageList.clear();
        refreshList();
    }

    /**
     * 历史消息（最新的在前）插到列表顶部
     */
    @Override
    public void showMessage(List<TIMMessage> msgs) {
        // Ends the load-more state even when nothing arrived.
        refreshLayout.finishRefresh();
        if (msgs == null) {
            return;
        }
        boolean first = messageList.isEmpty();
        List<Message> older = new ArrayList<>();
        // msgs arrive newest first, so walking from last to first builds older oldest first. Each
        // message gets the one before it for setHasTime, and the first gets null. For example,
        // msgs [C, B, A] becomes [A, B, C]: A gets null, B gets A and C gets B.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Message message = MessageFactory.getMessage(msgs.get(i));
            // Skips messages the factory cannot wrap or that lack a row type, since ChatAdapter
            // uses the render type's ordinal for every row.
            if (message == null || message.getRenderType() == null) {
                continue;
            }
            message.setHasTime(older.isEmpty() ? null : older.get(older.size() - 1).getMessage());
            older.add(message);
        }
        // The old topmost message now has an older neighbour, so its setHasTime is recomputed
        // against the newest loaded message.
        if (!messageList.isEmpty() && !older.isEmpty()) {
            messageList.get(0).setHasTime(older.get(older.size() - 1).getMessage());
        }
        messageList.addAll(0, older);
        refreshList();
        // The first load jumps to the bottom. Later loads keep the previously top message in view,
        // now at index older.size(); prepending 20 messages gives setSelection(20).
        listView.setSelection(first ? messageList.size() - 1 : older.size());
    }

    @Override
    public void showNewMessage(TIMMessage msg) {
        // A null argument only re-renders the current list.
        if (msg == null) {
            refreshList();
            return;
        }
        // Identity check: if this exact TIMMessage object is already listed, the list is only
        // re-rendered and no duplicate row is added.
        for (Message message : messageList) {
            if (message.getMessage() == msg) {
                refreshList();
                return;
            }
        }
        Message message = MessageFactory.getMessage(msg);
        if (message == null || message.getRenderType() == null) {
            return;
        }
        // The time marker is decided against the current last message, or null when the list is
        // empty.
        message.setHasTime(messageList.isEmpty() ? null : messageList.get(messageList.size() - 1).getMessage());
        messageList.add(message);
        refreshList();
        listView.setSelection(messageList.size() - 1);
    }

    /**
     * Collects images from the newest message back to the oldest before notifying the adapter, so
     * ImageUtil always holds exactly the image messages currently listed.
     */
    private void refreshList() {
        ArrayList<ImageMessage> images = new ArrayList<>();
        for (int i = messageList.size() - 1; i >= 0; i--) {
            if (messageList.get(i) instanceof ImageMessage) {
                images.add((ImageMessage) messageList.get(i));
            }
        }
        ImageUtil.setImageList(images);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUserStatusDesc(String statusDesc) {
        statusView.setText(statusDesc);
        // Hides the status line when the description is null or empty.
        statusView.setVisibility(TextUtils.isEmpty(statusDesc) ? View.GONE : View.VISIBLE);
    }

    @Override
    public FriendProfile getFriendProfile() {
        // Looks in the friend cache first, then the stranger cache, and returns null when neither
        // has the id.
        FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
        if (profile == null) {
            TIMUserProfile stranger = StrangerProfileInfo.getInstance().getStrangerProfile(identify);
            if (stranger != null) {
                profile = new FriendProfile(stranger);
            }
        }
        return profile;
    }

    /**
     * 有子菜单时弹出子菜单，否则发送菜单事件
     */
    @Override
    public void sendMenuMsg(MenuModel menuModel, View view) {
        // A leaf item sends its data as the event key, or its id when data is empty.
        if (menuModel.menuChildModels == null || menuModel.menuChildModels.isEmpty()) {
            String eventKey = TextUtils.isEmpty(menuModel.data) ? menuModel.id : menuModel.data;
            presenter.sendMessage(new MenuMessage(eventKey).getMessage());
            return;
        }
        final List<MenuModel> children = menuModel.menuChildModels;
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAdapter(new ChatMenuAdapter(this, children));
        popup.setAnchorView(view);
        popup.setModal(true);
        // Tapping a child recurses, so nested submenus open as further popups anchored on the
        // tapped row until a leaf item sends.
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                popup.dismiss();
                sendMenuMsg(children.get(position), itemView);
            }
        });
        popup.show();
    }

    @Override
    public void showMenuBar(List<MenuModel> menuModels) {
        input.setMenuModels(menuModels);
    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(this, text);
    }

    /**
     * 进入多选模式，并选中该消息
     */
    @Override
    public void action(Message msg) {
        // Turns on check mode in the adapter, the list's multiple choice and the input's action
        // bar together; leaveSelectMode reverses all three.
        adapter.setCheckMode(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        input.setBottomMode(ChatInput.BottomMode.ACTION);
        // indexOf returns -1 when msg is not listed, and then nothing is pre-checked.
        int position = messageList.indexOf(msg);
        if (position >= 0) {
            listView.setItemChecked(position, true);
        }
        updateActionPannel();
    }

    private void leaveSelectMode() {
        // Clears checks before switching choice mode off, so no old selection survives into the
        // next select mode.
        listView.clearChoices();
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        adapter.setCheckMode(false);
        input.setBottomMode(ChatInput.BottomMode.NORMAL);
    }

    @Override
    public void sendText() {
        String text = input.getText().toString();
        // Whitespace-only input is not sent and the field keeps its text. Otherwise the untrimmed
        // text is sent and the field is cleared.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        presenter.sendMessage(new TextMessage(text).getMessage());
        input.setText("");
    }

    @Override
    public void sendLocation() {
        startActivityForResult(new Intent(this, LocationPickActivity.class), LOCATION_REQUEST);
    }

    @Override
    public void sendImage() {
        startActivityForResult(new Intent(this, ImageBucketActivity.class), IMAGE_REQUEST);
    }

    @Override
    public void sendPhoto() {
        // Creates the target file first and remembers its path. The camera app gets a FileProvider
        // content URI with write permission, not a raw file path.
        File file = FileUtil.createFile(FileUtil.FileType.IMG);
        photoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(this, DiscoveryManager.getInstance().getDiscoveryAuthority(), file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Only launches when some app handles the capture intent; otherwise it shows a toast.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_REQUEST);
        } else {
            showToast("没有可用的相机");
        }
    }

    @Override
    public void updateActionPannel() {
        input.setDeleteEnabled(listView.getCheckedItemCount());
    }

    @Override
    public void deleteMsgs() {
        // Collects the checked messages first and removes them afterwards, because removing while
        // scanning by index would shift positions against the list's check states.
        List<Message> checked = new ArrayList<>();
        for (int i = 0; i < messageList.size(); i++) {
            if (listView.isItemChecked(i)) {
                checked.add(messageList.get(i));
            }
        }
        for (Message message : checked) {
            // Each message's own remove() runs before it leaves the displayed list.
            message.remove();
            messageList.remove(message);
        }
        leaveSelectMode();
        refreshList();
    }

    @Override
    public void deleteMsg(Message msg) {
        msg.remove();
        messageList.remove(msg);
        refreshList();
    }

    @Override
    public void resend(Message msg) {
        // Only messages marked as failed are resent. The entry is taken out of the list first, and
        // the same TIMMessage is passed to sendMessage again.
        if (msg.isSendFail()) {
            messageList.remove(msg);
            presenter.sendMessage(msg.getMessage());
        }
    }

    @Override
    public void onSendMessageFail(int errorCode, String desc, TIMMessage message) {
        // Only re-renders; the failed message stays listed, so resend can pick it up.
        refreshList();
    }

    @Override
    public void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker sends nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == IMAGE_REQUEST && data != null) {
            // The picker returns the images as a string list that JsonUtil parses into ImageItem
            // objects; each image is sent as its own message.
            for (ImageItem item : JsonUtil.parseList(data.getStringArrayListExtra("imagelist"), ImageItem.class)) {
                presenter.sendMessage(new ImageMessage(item.imagePath).getMessage());
            }
        } else if (requestCode == CAMERA_REQUEST && photoPath != null && new File(photoPath).length() > 0) {
            // Sent only when the camera actually wrote data; a missing or empty file counts as no
            // capture.
            presenter.sendMessage(new ImageMessage(photoPath).getMessage());
        } else if (requestCode == LOCATION_REQUEST && data != null) {
            PoiItem poiItem = data.getParcelableExtra("poi");
            String path = data.getStringExtra("path");
            // The poi extra is required; the path extra is passed along as given, even if it is
            // null.
            if (poiItem != null) {
                presenter.sendMessage(new LocationMessage(poiItem, path).getMessage());
            }
        }
    }
}
