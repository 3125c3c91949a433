/*
 * Stand-in for the NIM UIKit's contact list fragment (the UIKit is not served): lists the signed-in
 * account's contacts (its friends on the app's server); a tap calls the
 * app's ContactEventListener.onItemClick. Reloads on every resume. Views built in code.
 */
package com.netease.nim.uikit.business.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.viewholder.ContactHolder;

import java.util.List;

public class ContactsFragment extends Fragment {

    private ContactDataAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // Every contact falls into one group whose key and title are both empty, so no label rows
        // appear, unlike the UIKit's contact list, which groups contacts under letter headings.
        ContactGroupStrategy strategy = new ContactGroupStrategy() {
            @Override
            public String belongs(AbsContactItem item) {
                return "";
            }
        };
        strategy.add("", 0, null);
        adapter = new ContactDataAdapter(getActivity(), strategy, new ContactDataProvider(ContactDataProvider.FRIEND)) {
            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPostLoad(boolean empty, String query, boolean all) {
            }

            @Override
            protected void onPreReady() {
            }
        };
        adapter.addViewHolder(ContactDataProvider.FRIEND, ContactHolder.class);
        listView.setAdapter(adapter);
        // Only plain taps are passed on; onItemLongClick and onAvatarClick of the
        // ContactEventListener are never called here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactItem item = (ContactItem) adapter.getItem(position);
                if (NimUIKit.getContactEventListener() != null) {
                    NimUIKit.getContactEventListener().onItemClick(getActivity(), item.getContact().getContactId());
                }
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.load(true);
    }
}
