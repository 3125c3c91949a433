package com.ixrator.llim.event;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;

/**
 * Online-state text for the UIKit. The app subscribes to no online-state events, so it supplies
 * none.
 */
public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {
}
