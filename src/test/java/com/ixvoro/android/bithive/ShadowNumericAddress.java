package com.ixvoro.android.bithive;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's InetAddresses resolves the name, so "localhost" counts as numeric and the OSS
 * client addresses it as a bare IP; on a device only an address literal does.
 */
@Implements(InetAddresses.class)
public class ShadowNumericAddress {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+") || address.contains(":");
    }
}
