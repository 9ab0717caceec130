/*
 * Binds CallLogBean records to item_listview_contacts rows showing the call type label and the
 * time, with an optional delete icon on each row. The owner supplies the list through the
 * constructor or updateListView, toggles the icon with setShowDel, and learns of a delete tap
 * through DelCallHistory, which receives the row position.
 */
package com.huawei.videocallphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.callsdk.service.call.bean.CallLogBean;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.VideoCallApplication;

import java.util.List;

public class ContactsInfoCallHistoryAdaper extends BaseAdapter {
    private boolean isShowDel;
    private DelCallHistory delCallHistory;
    
    private Context mContext;
    private List<CallLogBean> list = null;
	/**
	 * Indexed by the value of the call log's type: 1, 2 and 3 give the missed, outgoing and
	 * incoming labels, and 0 gives an empty label.
	 */
	private String[] callType = {"","未接","呼出","呼入"};
	
    public ContactsInfoCallHistoryAdaper(Context mContext, List<CallLogBean> list) {
        this.mContext = mContext;
        this.list = list;
    }
    public boolean isShowDel() {
		return isShowDel;
	}
	/**
	 * Does not redraw on its own; the change appears once the list is redrawn, for example through
	 * updateListView.
	 */
	public void setShowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
	}

	public void setDelCallHistory(DelCallHistory delCallHistory) {
        this.delCallHistory = delCallHistory;
    }
	public interface DelCallHistory {
        void delPosition(int position);
    }
	public void updateListView(List<CallLogBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
    
    /**
     * A recycled row arrives with its ViewHolder in the tag, and every field is rebound because
     * the row still shows the previous record.
     */
    public View getView(final int position, View view, ViewGroup parent) {
    	CallLogBean mContent = list.get(position);
    	ViewHolder viewHolder = null;
    	if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_listview_contacts,null);
            viewHolder.del = (ImageView) view.findViewById(R.id.del);
            viewHolder.state = (TextView) view.findViewById(R.id.state);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.call_duration = (TextView) view.findViewById(R.id.call_duration);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
    	if(isShowDel){
    		viewHolder.del.setVisibility(View.VISIBLE);			
		}
		else
		{
			viewHolder.del.setVisibility(View.GONE);			
		}
    	
    	String time = mContent.getDatetime();
    	
        viewHolder.state.setText(callType[mContent.getType().getValue()]);
        // Drops the last three characters of the datetime, so a 19-character value shows its first
        // 16; a value shorter than three characters would make substring throw.
        viewHolder.time.setText(time.substring(0, time.length() - 3));
        // A new listener is set on each bind so that a recycled row deletes its current position;
        // the refresh flag is raised before the owner is told.
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	VideoCallApplication.setCallLogNeedRefresh(true);
				delCallHistory.delPosition(position);
			}
		});
        return view;
    }
   
    static final class ViewHolder  {
    	public TextView state;
        public TextView time;
        public TextView call_duration;
        public ImageView del;
    }
}
