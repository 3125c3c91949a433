/* Stand-in for the NIM UIKit's LocationProvider (the UIKit is not served): the session screen stand-in has no location message, so nothing is asked of the provider. */
package com.netease.nim.uikit.api.model.location;

public interface LocationProvider {
}
