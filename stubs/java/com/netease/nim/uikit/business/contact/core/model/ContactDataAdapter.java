/*
 * Stand-in for the NIM UIKit's ContactDataAdapter (the UIKit is not served): a list adapter that
 * loads the provider's items, puts them in the strategy's groups (a group with a title gets a
 * label row) and shows each row through the view holder registered for its item type.
 */
package com.netease.nim.uikit.business.contact.core.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.LabelItem;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ContactDataAdapter extends BaseAdapter {

    private final Context context;
    private final ContactGroupStrategy groupStrategy;
    private final IContactDataProvider dataProvider;
    private final SparseArray<Class<? extends AbsContactViewHolder>> viewHolders = new SparseArray<>();
    private List<AbsContactItem> items = new ArrayList<>();

    public ContactDataAdapter(Context context, ContactGroupStrategy groupStrategy, IContactDataProvider dataProvider) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.dataProvider = dataProvider;
    }

    protected abstract List<AbsContactItem> onNonDataItems();

    protected abstract void onPostLoad(boolean empty, String query, boolean all);

    protected abstract void onPreReady();

    public void addViewHolder(int itemType, Class<? extends AbsContactViewHolder> viewHolder) {
        viewHolders.put(itemType, viewHolder);
    }

    /** Loads the items again from the provider and shows them. */
    public void load(boolean reload) {
        // The reload argument is ignored, and the provider is read and grouped at once on the
        // calling thread, whereas the UIKit's adapter does this load in a background task.
        onPreReady();
        Map<String, List<AbsContactItem>> groups = new HashMap<>();
        int dataCount = 0;
        for (AbsContactItem item : dataProvider.provide()) {
            String key = groupStrategy.belongs(item);
            if (key == null) {
                continue;
            }
            List<AbsContactItem> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(item);
            dataCount++;
        }
        List<AbsContactItem> loaded = new ArrayList<>();
        List<AbsContactItem> nonData = onNonDataItems();
        if (nonData != null) {
            loaded.addAll(nonData);
        }
        for (String key : groupStrategy.keysInOrder()) {
            List<AbsContactItem> group = groups.get(key);
            if (group == null) {
                continue;
            }
            String title = groupStrategy.getTitle(key);
            if (!TextUtils.isEmpty(title)) {
                loaded.add(new LabelItem(title));
            }
            loaded.addAll(group);
        }
        items = loaded;
        notifyDataSetChanged();
        onPostLoad(dataCount == 0, null, true);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactItem item = items.get(position);
        Class<? extends AbsContactViewHolder> holderClass = viewHolders.get(item.getItemType());
        if (holderClass == null) {
            return new View(context);
        }
        // Each call builds a new holder and view and never reuses convertView, whereas the UIKit's
        // adapter keeps the holder in the recycled row's tag.
        try {
            AbsContactViewHolder holder = holderClass.getConstructor().newInstance();
            View view = holder.inflate(LayoutInflater.from(context));
            holder.refresh(this, position, item);
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
