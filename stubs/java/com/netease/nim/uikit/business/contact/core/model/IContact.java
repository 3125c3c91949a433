/* Stand-in for the NIM UIKit's IContact (the UIKit is not served): an account or a team as a list shows it. */
package com.netease.nim.uikit.business.contact.core.model;

public interface IContact {
    String getContactId();

    String getDisplayName();
}
