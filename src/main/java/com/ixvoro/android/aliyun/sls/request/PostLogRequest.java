package com.ixvoro.android.aliyun.sls.request;

import com.ixvoro.android.aliyun.sls.model.LogGroup;

/**
 * A post of one log group: the project, the log store and the group.
 */
public class PostLogRequest {
    public final String project;
    public final String logStoreName;
    public final LogGroup logGroup;

    public PostLogRequest(String project, String logStore, LogGroup group) {
        this.project = project;
        this.logStoreName = logStore;
        this.logGroup = group;
    }
}
