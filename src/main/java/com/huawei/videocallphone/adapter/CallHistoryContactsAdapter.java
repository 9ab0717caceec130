/*
 * Binds ContactUser rows into recycled views through a tag-held ViewHolder. Each row shows the
 * nickname as its title, the phone number as a SpannableString with the first match of the dialed
 * digits colored, and the avatar loaded through the application's FinalBitmap.
 */
package com.huawei.videocallphone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.view.CircleImageView;

import java.util.List;

/**
 * Contacts matching the digits typed on the dialer; the typed digits are highlighted in the number.
 */
public class CallHistoryContactsAdapter extends BaseAdapter {
    private Context mContext;
    private List<ContactUser> list;
    /**
     * The dialed digits to highlight; must be non-null, since getView calls indexOf with it.
     */
    private String param;

    public CallHistoryContactsAdapter(Context mContext, List<ContactUser> list, String param) {
        this.mContext = mContext;
        this.list = list;
        this.param = param;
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

    public View getView(int position, View view, ViewGroup parent) {
        ContactUser user = list.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_callhistory_contacts_listview, null);
            viewHolder.head = (CircleImageView) view.findViewById(R.id.scan);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.tel = (TextView) view.findViewById(R.id.tel);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.title.setText(user.getNickName());
        SpannableString tel = new SpannableString(user.getPhoneNumber());
        // Only the first occurrence is colored: number 13800138000 with param 800 gives start 2
        // and a span over indexes 2 to 4.
        int start = user.getPhoneNumber().indexOf(param);
        // No match leaves the number uncolored; every bind builds a new SpannableString, so a
        // recycled view never keeps an old highlight.
        if (start >= 0) {
            tel.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.call_log_voicemail_highlight_color)),
                    start, start + param.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.tel.setText(tel);
        // Requested on every bind so that a recycled view is pointed at this row's avatar.
        VideoCallApplication.getFinalBitmap().display(viewHolder.head, user.getAvatar());
        return view;
    }

    static final class ViewHolder {
        CircleImageView head;
        TextView title;
        TextView tel;
    }
}
