/*
 * Syncs the signed-in user's contacts from the cloud into the local database on a background task
 * and reports the result through the callback given at construction. The task sends a contact
 * query, optionally listing the contact ids already stored locally. It converts each returned
 * contact into a database row and writes all rows in one insert-or-update call. Both results and
 * exceptions end in onSyncContacts.
 */
package com.huawei.callsdk.service.contact;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.db.DBManager;
import com.huawei.callsdk.db.po.DbContact;
import com.huawei.callsdk.service.base.BaseAsyncTask;
import com.huawei.callsdk.service.base.BaseService;
import com.huawei.callsdk.service.base.HttpReqService;
import com.huawei.callsdk.service.contact.bean.Contact;
import com.huawei.callsdk.service.contact.bean.ManageContactReq;
import com.huawei.callsdk.service.contact.bean.ManageContactResp;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.callsdk.util.PingyinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BaeContactService
 * @Description: 通讯录服务(BAE)
 */

public class BaeContactService extends BaseService implements SyncContactService {
    private static final String TAG = "DaeContactService";
    private SyncContactServiceCallback contactCallback;
    private Context mContext;
    private HttpReqService httpReqService;


    /**
     * The service keeps only these references, and each sync call builds its own task.
     */
    public BaeContactService(Context context,SyncContactServiceCallback callback) {
        this.mContext=context;
        this.contactCallback=callback;
        this.httpReqService=HttpReqService.getInstance();
    }

    /**
     * 从cms同步联系人，存入本地库。
     * 当incrementally为true时，客户端上传本地联系人cid后再查询。
     */
    @Override
    public void updateContactFromCloud(final boolean incrementally) {

        BaseAsyncTask<Boolean> synTask = new BaseAsyncTask<Boolean>(mContext) {
            @Override
            public Boolean call() throws Exception {
                String cid = String.valueOf(SdkApp.getSession().getCid());
                ManageContactReq req = new ManageContactReq();

                // In incremental mode each stored contact is sent as a Contact carrying only its
                // cid; an empty or null local list leaves the request without contacts, the same
                // as a full query.
                if (incrementally) {
                    List<DbContact> cts = DBManager.getInstance().queryAllCotacts(cid);
                    if (cts!=null&&!cts.isEmpty()) {
                        List<Contact> cus = new ArrayList<Contact>();
                        for (DbContact dc : cts) {
                            cus.add(new Contact(null, null, new UserInfo(dc.getCid())));
                        }
                        req.setContacts(cus.toArray(new Contact[cus.size()]));
                    }
                }
                req.setUcid(String.valueOf(SdkApp.getSession().getCid()));
                req.setOp(ContactService.ContactOpr.QUERY.getValue());

                ManageContactResp resp = httpReqService.manageContact(req);
                // Only code 0 counts as success, and a success with no contact list still returns
                // true while writing nothing; a null response or any other code returns false.
                if (resp != null && resp.getCode() == 0) {
                    if (resp.getContacts() != null) {
                        List<DbContact> users = new ArrayList<DbContact>();
                        for (Contact data : resp.getContacts()) {
                            DbContact row = new DbContact();
                            row.setCid(data.getContact().getCid());
                            row.setName(data.getContact().getName());
                            row.setNickName(data.getNickName());

                            // The sort key comes from the nickname, or from the contact's name
                            // when the nickname is null or empty.
                            row.setSortKey(PingyinUtil.getFirstCellPingYin(TextUtils.isEmpty(
                                            data.getNickName()) ? row.getName() : data.getNickName()
                                    )
                            );

                            row.setJid(data.getContact().getJid());
                            row.setPhoneNumber(data.getContact().getMobile());
                            row.setSignature(data.getContact().getSignature());
                            row.setAvatar(data.getContact().getAvatar_url());
                            row.setLocation(data.getContact().getLocation());
                            users.add(row);

                        }
                        // All rows are written in one batch under the current session's cid and
                        // jid.
                        DBManager.getInstance().insertOrUpdateCotacts(String.valueOf(SdkApp.getSession().getCid()),SdkApp.getSession().getJid(),users);

                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected void onSuccess(Boolean res) {
                // Passes on the boolean from call() with the fixed message "none", so false here
                // means a null response or a non-zero code rather than an exception.
                contactCallback.onSyncContacts(res, "none");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                e.printStackTrace();
                // Any exception thrown in call() is reported as false with the exception's
                // message.
                contactCallback.onSyncContacts(false, e.getMessage());
            }
        };
        // The task is registered with the base service before it starts.
        registeTask(synTask);
        synTask.execute();
    }
}
