/* Stand-in for the NIM UIKit's ContactProvider (the UIKit is not served): the alias the signed-in account gave a contact. */
package com.netease.nim.uikit.api.model.contact;

public interface ContactProvider {
    String getAlias(String account);
}
