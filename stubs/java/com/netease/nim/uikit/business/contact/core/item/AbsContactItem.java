/* Stand-in for the NIM UIKit's AbsContactItem (the UIKit is not served): a row of a contact list. */
package com.netease.nim.uikit.business.contact.core.item;

public abstract class AbsContactItem {
    public abstract int getItemType();
}
