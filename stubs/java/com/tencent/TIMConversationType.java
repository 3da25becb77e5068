package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
public enum TIMConversationType {
    C2C, Group, System
}
