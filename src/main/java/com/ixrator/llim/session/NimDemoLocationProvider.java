package com.ixrator.llim.session;

import com.netease.nim.uikit.api.model.location.LocationProvider;

/**
 * Location provider for the UIKit. The chat has no location message, so nothing is asked of it.
 */
public class NimDemoLocationProvider implements LocationProvider {
}
