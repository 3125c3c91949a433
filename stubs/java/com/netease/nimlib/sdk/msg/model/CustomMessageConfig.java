/*
 * Stand-in for the NIM SDK's CustomMessageConfig (the IM cloud can't be had here). enableHistory
 * is kept on the message; the in-memory cloud has no roaming history apart from what each account
 * received, so it delivers and keeps the message either way.
 */
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enableHistory = true;
}
