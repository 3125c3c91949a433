/*
 * Base RecyclerView adapter that keeps an ArrayList of Entity items and pairs each change with the
 * matching notification; this class itself creates and binds no views.
 */
package com.ixrator.llim.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixrator.llim.main.unit.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListBaseAdapter<T extends Entity> extends RecyclerView.Adapter{

    /**
     * getDataList returns this list directly, so edits made through it bypass the notifications
     * below.
     */
    protected ArrayList<T> mDataList = new ArrayList<>();
    protected Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        super.onBindViewHolder(holder, position, list);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 获取数据源
     */
    public List<T> getDataList(){
        return mDataList;
    }

    /**
     * 设置数据源
     */
    public  void setDataList(Collection<T> data){
        // Clearing and refilling keeps the same list instance; a null collection throws from
        // addAll after the list has already been cleared.
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据源
     */
    public void addAll(Collection<T> data){
        // Size is taken before adding so the inserted range starts at the old end; e.g. 3 items
        // plus 2 gives notifyItemRangeInserted(3, 2). An empty collection adds nothing and sends
        // no notification.
        int size = mDataList.size();
        if(mDataList.addAll(data)){
            notifyItemRangeInserted(size,data.size());
        }
    }

    /**
     * 添加一条数据
     */
    public void add(T data){
        int size = mDataList.size();
        if(mDataList.add(data)){
            notifyItemRangeInserted(size,1);
        }
    }

    /**
     * 在指定位置插入一条数据
     */
    public void add(int position,T data){
        mDataList.add(position,data);
    }

    public void remove(int pos){
        // Guards only the empty list; pos must still be below the size, or ArrayList throws
        // IndexOutOfBoundsException.
        if(mDataList.size() > 0){
            mDataList.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void clear(){
        mDataList.clear();
        notifyDataSetChanged();
    }
}
