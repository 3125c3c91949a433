/* Stand-in for the NIM UIKit's SessionCustomization (the UIKit is not served): the input-panel actions of a session screen. */
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

public class SessionCustomization {
    public ArrayList<BaseAction> actions;
}
