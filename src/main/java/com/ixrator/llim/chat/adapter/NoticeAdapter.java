/*
 * Binds Notice items from the inherited mDataList into rows inflated from item_notice. Each row
 * shows a cover image, a title, a subtitle and a time passed through StrUtils.getJourneyTime.
 */
package com.ixrator.llim.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.chat.unit.Notice;
import com.ixrator.llim.main.adapter.ListBaseAdapter;

public class NoticeAdapter extends ListBaseAdapter<Notice> {

    private LayoutInflater mLayoutInflater;
    private Context context;

    /**
     * The inflater is built once from the given context and reused for every row.
     */
    public NoticeAdapter(Context mContext) {
        this.context = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, while attachToRoot false leaves
        // attaching the view to RecyclerView.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder noticeHolder = (ViewHolder) holder;
        Notice notice = mDataList.get(position);
        // An empty cover sets a null Uri, so a recycled row does not keep the image from the
        // notice it showed before.
        if (!StrUtils.isNull(notice.getImage_cover())) {
            Uri uri = Uri.parse(notice.getImage_cover());
            noticeHolder.img_iv.setImageURI(uri);
        } else {
            noticeHolder.img_iv.setImageURI((Uri) null);
        }
        noticeHolder.title_tv.setText(notice.getTitle());
        noticeHolder.sub_title_tv.setText(notice.getSubTitle());
        noticeHolder.time_tv.setText(StrUtils.getJourneyTime(notice.getTime()));
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView type_tv, title_tv, sub_title_tv, time_tv;
        private SimpleDraweeView img_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            type_tv = (TextView) itemView.findViewById(R.id.type_tv);
            img_iv = (SimpleDraweeView) itemView.findViewById(R.id.img_iv);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            sub_title_tv = (TextView) itemView.findViewById(R.id.sub_title_tv);
        }
    }


}
