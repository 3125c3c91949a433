/* Stand-in for the NIM UIKit's IContactDataProvider (the UIKit is not served): the items a contact list loads. */
package com.netease.nim.uikit.business.contact.core.model;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;

import java.util.List;

public interface IContactDataProvider {
    List<AbsContactItem> provide();
}
