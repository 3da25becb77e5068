package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
public enum TIMElemType {
    Text, Image, Location, GroupTips, Custom
}
