/*
 * Binds CallHistoryFragment.MessageItem rows into recycled SlideView rows, using a ViewHolder kept
 * in each view's tag. Every bind closes the slide and writes the name, number, time and direction
 * icon. It also links the item to its view and attaches fresh click handlers that report the row
 * position to the single RecordListItemClickListener.
 */
package com.huawei.videocallphone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.ui.CallHistoryFragment;
import com.huawei.videocallphone.utils.CallHelper;
import com.huawei.videocallphone.view.swipelistview.SlideView;

import java.util.List;

/**
 * Call-history rows of the dialer tab. Each row is a SlideView: sliding it shows delete, and
 * more_detail opens the details. Both are reported through RecordListItemClickListener.
 */
public class CallHistoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself, not a copy; after changing it, the caller must notify the adapter.
     */
    private List<CallHistoryFragment.MessageItem> list;
    /**
     * Must be set through setOnListViewItemClick before any row button is clicked, since the
     * handlers call it without a null check.
     */
    private RecordListItemClickListener listener;

    public interface RecordListItemClickListener {
        void onItemClick(View view, int index, boolean isMoreDetail);
    }

    public CallHistoryAdapter(Context mContext, List<CallHistoryFragment.MessageItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setOnListViewItemClick(RecordListItemClickListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        CallHistoryFragment.MessageItem mContent = list.get(position);
        SlideView slideView = (SlideView) view;
        ViewHolder viewHolder;
        if (slideView == null) {
            slideView = new SlideView(mContext);
            slideView.setContentView(LayoutInflater.from(mContext).inflate(R.layout.item_callhistory_listview, null));
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) slideView.findViewById(R.id.title);
            viewHolder.tel = (TextView) slideView.findViewById(R.id.tel);
            viewHolder.time = (TextView) slideView.findViewById(R.id.time);
            viewHolder.callstate = (ImageView) slideView.findViewById(R.id.callstate);
            viewHolder.moreDetail = slideView.findViewById(R.id.more_detail);
            viewHolder.delete = slideView.findViewById(R.id.delete);
            slideView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) slideView.getTag();
        }
        // Records on the item which view shows it now. A recycled view may later be rebound to
        // another item while the old item still points at it.
        mContent.slideView = slideView;
        // A recycled row may have been left slid open by the item it showed before, so it is
        // closed on every bind.
        slideView.shrink();

        viewHolder.title.setText(TextUtils.isEmpty(mContent.getName()) ? mContext.getString(R.string.stranger_record)
                : mContent.getName());
        // The test-center number hides the number line and replaces the title set just above.
        if (CallHelper.TESTCENTER_NUMBER.equals(mContent.getPhoneNumber())) {
            viewHolder.tel.setVisibility(View.GONE);
            viewHolder.title.setText("测试中心");
        } else {
            viewHolder.tel.setVisibility(View.VISIBLE);
            viewHolder.tel.setText(mContent.getPhoneNumber());
        }
        String time = mContent.getDatetime();
        // Shows the datetime minus its last three characters; the string must be non-null and at
        // least three characters long.
        viewHolder.time.setText(time.substring(0, time.length() - 3));
        // MISSED gets weijie, CALLEDACCEPT gets laidian, and every other type falls back to
        // qudian.
        viewHolder.callstate.setImageResource(mContent.getType() == CallLogType.MISSED ? R.drawable.weijie
                : mContent.getType() == CallLogType.CALLEDACCEPT ? R.drawable.laidian : R.drawable.qudian);
        // New handlers are made on each bind so they capture this bind's position, and a recycled
        // view reports the row it now shows. true marks more-detail, false marks delete.
        viewHolder.moreDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onItemClick(v, position, true);
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onItemClick(v, position, false);
            }
        });
        return slideView;
    }

    static final class ViewHolder {
        TextView title;
        TextView tel;
        TextView time;
        ImageView callstate;
        View moreDetail;
        View delete;
    }
}
