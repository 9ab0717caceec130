/*
 * Binds ContactsModel rows into recycled views through a tag-held ViewHolder. The header letter
 * and its line appear only where a row's contactsLetters differs from the previous row's, so the
 * list must arrive grouped by letter. The test-center number gets a fixed title and image instead
 * of the nickname and a loaded avatar.
 */
package com.huawei.videocallphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.Model.ContactsModel;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.CallHelper;
import com.huawei.videocallphone.view.CircleImageView;

import java.util.List;

/**
 * Rows of the contacts tab, already sorted; the first row of each letter shows the letter header.
 */
public class ContactsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; getView reads the previous element of this same list to place headers.
     */
    private List<ContactsModel> list;

    public ContactsAdapter(Context mContext, List<ContactsModel> list) {
        this.mContext = mContext;
        this.list = list;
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
        ContactsModel mContent = list.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_contacts_listview, null);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.ivScan = (CircleImageView) view.findViewById(R.id.scan);
            viewHolder.line = (TextView) view.findViewById(R.id.line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 该字母的第一行显示字母标题
        boolean first = position == 0
                || !mContent.getContactsLetters().equals(list.get(position - 1).getContactsLetters());
        // For letters A, A, B, the rows at positions 0 and 2 show the header. Visibility is set
        // both ways so that a recycled view never keeps a header from its old row.
        viewHolder.tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
        viewHolder.line.setVisibility(first ? View.VISIBLE : View.GONE);
        viewHolder.tvLetter.setText(mContent.getContactsLetters());
        // Compared with the constant on its left, so a null phone number falls through to the
        // normal branch.
        if (CallHelper.TESTCENTER_NUMBER.equals(mContent.getPhoneNumber())) {
            viewHolder.tvTitle.setText(R.string.test_center);
            viewHolder.ivScan.setImageResource(R.drawable.testcenter);
        } else {
            viewHolder.tvTitle.setText(mContent.getNickName());
            VideoCallApplication.getFinalBitmap().display(viewHolder.ivScan, mContent.getAvatar());
        }
        return view;
    }

    static final class ViewHolder {
        CircleImageView ivScan;
        TextView tvTitle;
        TextView tvLetter;
        TextView line;
    }
}
