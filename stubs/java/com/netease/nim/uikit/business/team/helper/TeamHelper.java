/* Stand-in for the NIM UIKit's TeamHelper (the UIKit is not served): the selector options for creating a team. */
package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;

import java.util.ArrayList;

public class TeamHelper {

    /** The creator takes one of the team's places; memberAccounts start checked. */
    public static ContactSelectActivity.Option getCreateContactSelectOption(ArrayList<String> memberAccounts, int teamCapacity) {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择联系人";
        option.maxSelectNum = teamCapacity - 1;
        option.alreadySelectedAccounts = memberAccounts;
        return option;
    }
}
