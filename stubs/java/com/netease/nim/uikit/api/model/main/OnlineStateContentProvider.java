/* Stand-in for the NIM UIKit's OnlineStateContentProvider (the UIKit is not served): the stand-in shows no online state, so nothing is asked of the provider. */
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
}
