/*
 * Stand-in for the NIM UIKit's ContactDataProvider (the UIKit is not served): the items of the
 * asked types for the signed-in account: FRIEND gives its contacts (item type 1), TEAM all its
 * teams, ADVANCED_TEAM (131074) / NORMAL_TEAM (131073) the teams of that kind (item type 2).
 */
package com.netease.nim.uikit.business.contact.core.provider;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.model.IContactDataProvider;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class ContactDataProvider implements IContactDataProvider {

    public static final int FRIEND = 1;
    public static final int TEAM = 2;
    public static final int NORMAL_TEAM = 0x20000 | 1;
    public static final int ADVANCED_TEAM = 0x20000 | 2;

    private final int[] itemTypes;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    /**
     * This provide takes no argument and always gives every item of the asked types; the UIKit's
     * provide receives a TextQuery and filters its items by it.
     */
    @Override
    public List<AbsContactItem> provide() {
        List<AbsContactItem> items = new ArrayList<>();
        for (int itemType : itemTypes) {
            if (itemType == FRIEND) {
                for (String account : NimCloud.contacts()) {
                    items.add(new ContactItem(new Contact(account, UserInfoHelper.getUserDisplayName(account)), FRIEND));
                }
            } else if (itemType == TEAM || itemType == ADVANCED_TEAM || itemType == NORMAL_TEAM) {
                for (Team team : NimCloud.myTeams()) {
                    if (itemType == TEAM || team.getType() == (itemType == ADVANCED_TEAM ? TeamTypeEnum.Advanced : TeamTypeEnum.Normal)) {
                        items.add(new ContactItem(new Contact(team.getId(), team.getName()), TEAM));
                    }
                }
            }
        }
        return items;
    }

    private static class Contact implements IContact {
        private final String id;
        private final String name;

        Contact(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getContactId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return name;
        }
    }
}
