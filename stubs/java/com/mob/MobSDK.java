/* Stand-in for MobSDK (ShareSDK's base, not served by a public registry): sharing here is the plain
 * Android share of OnekeyShare, which needs no set-up, so init has nothing to do. */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
