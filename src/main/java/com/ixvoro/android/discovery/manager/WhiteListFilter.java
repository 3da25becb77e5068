/*
 * Decides for each user id whether it passes, returning true to accept.
 */
package com.ixvoro.android.discovery.manager;

public interface WhiteListFilter {

    boolean accept(String userId);

}
