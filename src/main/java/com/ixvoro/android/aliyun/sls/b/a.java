package com.ixvoro.android.aliyun.sls.b;

import com.ixvoro.android.aliyun.sls.a.b;

/**
 * A post of one log group: a = project, b = log store, c = the group.
 */
public class a {
    public final String a;
    public final String b;
    public final b c;

    public a(String project, String logStore, b group) {
        this.a = project;
        this.b = logStore;
        this.c = group;
    }
}
