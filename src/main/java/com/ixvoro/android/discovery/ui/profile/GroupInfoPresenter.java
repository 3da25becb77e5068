/*
 * Fetches info for a list of group ids through the group manager and passes the returned list to a
 * GroupInfoView. The presenter is itself the callback, so onSuccess forwards the result to the
 * view.
 */
package com.ixvoro.android.discovery.ui.profile;

import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class GroupInfoPresenter implements TIMValueCallBack {
    private List<String> groupIds;
    private boolean inGroup;
    private GroupInfoView view;

    public GroupInfoPresenter(GroupInfoView view, List<String> groupIds, boolean inGroup) {
        this.view = view;
        this.inGroup = inGroup;
        this.groupIds = groupIds;
    }

    /**
     * Members of the group get the detail query and others get only the public-info query. Both
     * report back to this object.
     */
    public void fetchGroupInfo() {
        if (this.inGroup) {
            TIMGroupManager.getInstance().getGroupDetailInfo(this.groupIds, this);
        } else {
            TIMGroupManager.getInstance().getGroupPublicInfo(this.groupIds, this);
        }

    }

    public void handleGroupInfo(List<TIMGroupDetailInfo> list) {
        this.view.showGroupInfo(list);
    }

    public void onError(int i, String s) {
    }

    public void onSuccess(Object o) {
        this.handleGroupInfo((List) o);
    }
}
