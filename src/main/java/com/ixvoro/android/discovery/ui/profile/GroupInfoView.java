/*
 * Receives the group info list that GroupInfoPresenter fetched, for display.
 */
package com.ixvoro.android.discovery.ui.profile;

import com.tencent.TIMGroupDetailInfo;

import java.util.List;

public interface GroupInfoView {
    void showGroupInfo(List<TIMGroupDetailInfo> list);
}
