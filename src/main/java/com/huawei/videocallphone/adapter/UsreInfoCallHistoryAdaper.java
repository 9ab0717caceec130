/*
 * Binds call log records to item_callhistory rows showing the call type, a name or stranger label,
 * the phone number and the time, with an optional delete icon whose tap is reported through
 * DelCallHistory. It follows the same list, toggle and callback flow as the contact-screen
 * adapter, and also narrows the name column while the delete icon is shown.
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

import com.huawei.callsdk.service.call.bean.CallLogBean;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.CallHelper;

import java.util.List;

public class UsreInfoCallHistoryAdaper extends BaseAdapter {
    private boolean isShowDel;
    private DelCallHistory delCallHistory;
    
    private Context mContext;
    private List<CallLogBean> list = null;
	/**
	 * Indexed by the call type's value: 1 to 3 give the missed, outgoing and incoming labels, and
	 * 0 gives an empty label.
	 */
	private String[] callType = {"","未接","呼出","呼入"};
	
    public UsreInfoCallHistoryAdaper(Context mContext, List<CallLogBean> list) {
        this.mContext = mContext;
        this.list = list;
    }
    public boolean isShowDel() {
		return isShowDel;
	}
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
    
    public View getView(final int position, View view, ViewGroup parent) {
    	CallLogBean mContent = list.get(position);
    	ViewHolder viewHolder = null;
    	if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_callhistory,null);
            viewHolder.del = (ImageView) view.findViewById(R.id.del);
            viewHolder.state = (TextView) view.findViewById(R.id.state);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.tel = (TextView) view.findViewById(R.id.tel);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
    	if(isShowDel){
    		// The name width is scaled by Global.scaleWidth and is 70 units narrower while the
    		// icon is visible; at a scale of 1.5 it is 300 instead of 405 pixels.
    		viewHolder.title.getLayoutParams().width = (int) (200 * Global.scaleWidth);
    		viewHolder.del.setVisibility(View.VISIBLE);			
		}
		else
		{
			viewHolder.title.getLayoutParams().width = (int) (270 * Global.scaleWidth);
			viewHolder.del.setVisibility(View.GONE);			
		}
    	
        viewHolder.state.setText(callType[mContent.getType().getValue()]);
        // A record with a null or empty name is labeled as a stranger.
        if(TextUtils.isEmpty(mContent.getName())){
        	viewHolder.title.setText(mContext.getString(R.string.stranger_record));
        }
        else{
        	viewHolder.title.setText(mContent.getName());
        }
        String time = mContent.getDatetime();
        // Checked after the name, so the test center number always shows the fixed test-center
        // title and no number line; tel visibility is set in both branches because rows are
        // recycled.
        if(CallHelper.TESTCENTER_NUMBER.equals(mContent.getPhoneNumber())){
        	viewHolder.tel.setVisibility(View.GONE);
        	viewHolder.title.setText("测试中心");
        }
        else{
        	viewHolder.tel.setVisibility(View.VISIBLE);
        	viewHolder.tel.setText(mContent.getPhoneNumber());
        }
        // Drops the last three characters of the datetime; a value shorter than three characters
        // would make substring throw.
        viewHolder.time.setText(time.substring(0, time.length() - 3));      
        // Rebound on each call so that a recycled row reports its current position, after the call
        // log is flagged for refresh.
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
        public TextView title;
        public TextView tel;
        public ImageView del;
        public TextView time;
    }
}
