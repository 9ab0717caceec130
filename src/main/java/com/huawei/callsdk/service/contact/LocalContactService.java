/*
 * Serves contact operations for the signed-in user from the local database and the contact server,
 * and reports results through a ContactServiceCallback. The read methods (full list, top contacts,
 * lookup by filter) and manageContacts each wrap their work in a BaseAsyncTask. In that task,
 * call() produces the result, onSuccess hands it to the callback, and onException prints the trace
 * and passes the message on. Every database query and write is keyed by the session's own cid, so
 * SdkApp's session must be set before any method runs. manageContactsAsync repeats the manage flow
 * inline and returns its outcome instead of calling back.
 */
package com.huawei.callsdk.service.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.db.DBManager;
import com.huawei.callsdk.db.po.DbContact;
import com.huawei.callsdk.service.base.BaseAsyncTask;
import com.huawei.callsdk.service.base.BaseService;
import com.huawei.callsdk.service.base.HttpReqService;
import com.huawei.callsdk.service.contact.bean.Contact;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.callsdk.service.contact.bean.ManageContactReq;
import com.huawei.callsdk.service.contact.bean.ManageContactResp;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.callsdk.util.PingyinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能说明：本地联系人管理类。<br>
 *
 */
public class LocalContactService extends BaseService implements ContactService{
    
    
    private static final String TAG = LocalContactService.class.getSimpleName();
    
    private Context mContext;
    
    /**
     * Receives every result and error from the task-based methods; it is used without a null
     * check, so it must be non-null.
     */
    private ContactServiceCallback contactCallback;
    
    private HttpReqService httpReqService;
    
    public LocalContactService(Context context,ContactServiceCallback contactCallback){
        this.mContext=context;
        this.contactCallback=contactCallback;
        // Shared HttpReqService instance that sends the manage-contact request for both manage
        // methods.
        httpReqService = HttpReqService.getInstance();
    }

    
    /**
     * 获取联系人列表集合。<br>
    
     * @param offset 偏移量
     * @param count 数量
    
     */
    @Override
    public void getContactList(int offset, int count) {

        // The task turns every stored DbContact of the current user into a ContactUser: name, cid
        // and sort key go through the constructor, and the rest go through setters.
        BaseAsyncTask<List<ContactUser>> task = new BaseAsyncTask<List<ContactUser>>(mContext){
            @Override
            public List<ContactUser> call() throws Exception {
                List<DbContact> dbContacts =  DBManager.getInstance().queryAllCotacts(String.valueOf(SdkApp.getSession().getCid()));
                if(dbContacts == null || dbContacts.isEmpty()){
                    // No rows yields null rather than an empty list, so onGetContactList must
                    // accept null.
                    return null;
                }
                List<ContactUser> contactUsers = new ArrayList<ContactUser>();
                for(DbContact dbContact:dbContacts){
                    ContactUser contactUser= new ContactUser(dbContact.getName(),dbContact.getCid(),dbContact.getSortKey());
                    contactUser.setJid(dbContact.getJid());
                    contactUser.setPhoneNumber(dbContact.getPhoneNumber());
                        contactUser.setAvatar(dbContact.getAvatar());
                        contactUser.setName(dbContact.getName());
                        contactUser.setNickName(dbContact.getNickName());
                        Log.e("contactlog", "getContactList NickName:"+dbContact.getNickName());
                        contactUsers.add(contactUser);
                }
                return contactUsers;
            }
            @Override
            protected void onSuccess(List<ContactUser> contactUser) {
                contactCallback.onGetContactList(contactUser);
            }
            
            
            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Exceptions thrown inside call() arrive here, and only the message reaches the
                // callback; that message can be null for exceptions built without one.
                e.printStackTrace();
                contactCallback.onException(e.getMessage());
            }
        };
        registeTask(task);
        task.execute();
    }

    /**
     * 操作联系人。<br>
    
     * @param opr 联系人操作枚举{@link ContactOpr}
     * @param contacts 联系人集合，用于多条联系人的操作
    
     */
    @Override
    public void manageContacts(final ContactOpr opr, final ContactUser[] contacts) {
        BaseAsyncTask<Boolean> magTask = new BaseAsyncTask<Boolean>(mContext){
            @Override
            public Boolean call() throws Exception {
                
                // A null or empty array sends no request, and onSuccess then reports false to
                // onManageContacts exactly as a server rejection would.
                if(contacts==null || contacts.length==0){
                   return false; 
                }
                
                ManageContactReq req = new ManageContactReq();
                req.setUcid(String.valueOf(SdkApp.getSession().getCid())); //自己的cid
                List<Contact> cts = new ArrayList<Contact>();
                for(ContactUser ctu:contacts){
                    // Only each user's nickname and cid reach the server; the first Contact
                    // argument is left null.
                    Contact ct = new Contact(null, ctu.getNickName(), new UserInfo(ctu.getCid()));
                    cts.add(ct);
                }
                req.setContacts(cts.toArray(new Contact[cts.size()]));
                // A single op value from ContactOpr applies to the whole batch of contacts.
                req.setOp(opr.getValue());
                
                ManageContactResp rsp = httpReqService.manageContact(req);
                
                // A missing response or any non-zero code counts as failure, and the local
                // database is left untouched.
                if(rsp==null || rsp.getCode()!=0){
                   return false; 
                }
                
                // After success, MODIFY stores the contacts the server sends back, and DEL deletes
                // rows by the cids of the input array. Any other operation changes nothing locally
                // but still returns true.
                if(opr.equals(ContactOpr.MODIFY)){

                    addNewContactsTodb(rsp.getContacts());
                }else if(opr.equals(ContactOpr.DEL)){
                    List<String> cids = new ArrayList<String>();
                    for(ContactUser cu:contacts){
                        cids.add(cu.getCid());
                    }
                    DBManager.getInstance().delCotacts(String.valueOf(SdkApp.getSession().getCid()),cids.toArray(new String[cids.size()]));
                }
                
                return true;
            }
            
            @Override
            protected void onSuccess(Boolean result) {
                // The info argument is always the literal "no info", whether result is true or
                // false.
                contactCallback.onManageContacts(opr, result, "no info");
            }
            
            
            @Override
            protected void onException(Exception e) throws RuntimeException {
                e.printStackTrace();
                contactCallback.onException(e.getMessage());
            }
        };
        
        registeTask(magTask);
        magTask.execute();
        
    }

    /**
     * 操作联系人。<br>
    
     * @param opr 联系人操作枚举{@link ContactOpr}
     * @param contacts 联系人集合，用于多条联系人的操作
     * @return 操作是否执行成功
    
     */
    @Override
    public boolean manageContactsAsync(final ContactOpr opr, final ContactUser[] contacts) {
        
        // Runs the same flow as the task in manageContacts, but on the calling thread, and returns
        // the outcome directly; no callback is invoked.
        if(contacts==null || contacts.length==0){
           return false; 
        }
        
        // Any exception from building the request, the HTTP call or the database is caught, its
        // trace is printed, and the method returns false. The empty-input check above sits outside
        // this block.
        try{
            ManageContactReq req = new ManageContactReq();
            req.setUcid(String.valueOf(SdkApp.getSession().getCid())); //自己的cid
            List<Contact> cts = new ArrayList<Contact>();
            for(ContactUser ctu:contacts){
                Contact ct = new Contact(null, ctu.getNickName(), new UserInfo(ctu.getCid()));
                cts.add(ct);
            }
            req.setContacts(cts.toArray(new Contact[cts.size()]));
            req.setOp(opr.getValue());
            
            ManageContactResp rsp = httpReqService.manageContact(req);
            
            if(rsp==null || rsp.getCode()!=0){
               return false; 
            }
            
            if(opr.equals(ContactOpr.MODIFY)){

                addNewContactsTodb(rsp.getContacts());
            }else if(opr.equals(ContactOpr.DEL)){
                List<String> cids = new ArrayList<String>();
                for(ContactUser cu:contacts){
                    cids.add(cu.getCid());
                }
                DBManager.getInstance().delCotacts(String.valueOf(SdkApp.getSession().getCid()),cids.toArray(new String[cids.size()]));
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        
        
        return true;
        
    }
    
    /**
     * 记录联系人信息到本地数据库。<br>
    
     * @param contacts
    
     */
    private void addNewContactsTodb(Contact[] contacts){
        // A null array in the response skips the write; each element's getContact() result is used
        // without a null check.
        if(contacts==null){
            return;
        }
        List<DbContact> contactUsers = new ArrayList<DbContact>();
        for(Contact contact :contacts){
            DbContact contactUser= new DbContact();
            contactUser.setCid(contact.getContact().getCid());
            contactUser.setName(contact.getContact().getName());
                contactUser.setNickName(contact.getNickName());
                Log.e("contactlog", "addNewContactsTodb nickname:"+contact.getNickName());
            // The sort key comes from the nickname when it is set, otherwise from the name. For
            // example, an empty nickname with the name Li Lei gives a key built from Li Lei.
            contactUser.setSortKey(PingyinUtil.getFirstCellPingYin(TextUtils.isEmpty(contact.getNickName())?contactUser.getName():contact.getNickName()));
            contactUser.setJid(contact.getContact().getJid());
            contactUser.setPhoneNumber(contact.getContact().getMobile());
            contactUser.setSignature(contact.getContact().getSignature());
            contactUser.setAvatar(contact.getContact().getAvatar_url());
            contactUser.setLocation(contact.getContact().getLocation());
            contactUsers.add(contactUser);
        }
        // All rows go into one insertOrUpdateCotacts call, keyed by the session's cid and jid.
        DBManager.getInstance().insertOrUpdateCotacts(String.valueOf(SdkApp.getSession().getCid()),
            SdkApp.getSession().getJid(), contactUsers);
        Log.e("contactlog", "insertOrUpdateCotacts");
    }

    /**
     * 根据呼叫次数来获取联系人列表。
    
     * @param topNum 获取的联系人数量
    
     */
    @Override
    public void getTopContacts(int topNum) {
        // Copied into a final local so the anonymous task can read it.
        final int num = topNum;
        BaseAsyncTask<List<ContactUser>> task = new BaseAsyncTask<List<ContactUser>>(mContext){
            @Override
            public List<ContactUser> call() throws Exception {
                // Selection and limit are left to queryContactsByCallnum, given the own cid and
                // num; as in getContactList, no rows yields null.
                List<DbContact> dbContacts =  DBManager.getInstance().queryContactsByCallnum(String.valueOf(SdkApp.getSession().getCid()),num);
                if(dbContacts == null || dbContacts.isEmpty()){
                    return null;
                }
                List<ContactUser> contactUsers = new ArrayList<ContactUser>();
                for(DbContact dbContact:dbContacts){
                    ContactUser contactUser= new ContactUser(dbContact.getName(),dbContact.getCid(),dbContact.getSortKey());
                    contactUser.setJid(dbContact.getJid());
                    contactUser.setPhoneNumber(dbContact.getPhoneNumber());
                    contactUser.setAvatar(dbContact.getAvatar());
                    contactUser.setNickName(dbContact.getNickName());
                    contactUser.setName(dbContact.getName());
                    contactUsers.add(contactUser);
                }
                return contactUsers;
            }
            @Override
            protected void onSuccess(List<ContactUser> topContacts) {
                contactCallback.onGetTopContacts(topContacts);
            }
            
            
            @Override
            protected void onException(Exception e) throws RuntimeException {
                e.printStackTrace();
                contactCallback.onException(e.getMessage());
            }
        };
        registeTask(task);
        task.execute();
    }

    /**
     * 根据过滤条件（cid、jid或号码）获取联系人信息。
     * @param filter 过滤条件
     */
    @Override
    public void getContactInfoByid(final UserIdFilter filter){
        BaseAsyncTask<ContactUser> task = new BaseAsyncTask<ContactUser>(mContext){
            @Override
            public ContactUser call() throws Exception {
                
                ContactUser contactUser=null;
                // The filter's cid, jid and phone are all passed on, and how they combine is up to
                // queryUserInfoByFilter. The filter itself must be non-null. When nothing matches,
                // contactUser stays null and onGetContactInfoByid receives null.
                DbContact dbContact = DBManager.getInstance().queryUserInfoByFilter(String.valueOf(SdkApp.getSession().getCid()),
                        filter.getCid(), filter.getJid(), filter.getPhone());
                if(dbContact!=null){
                    contactUser= new ContactUser(dbContact.getName(),dbContact.getCid(),dbContact.getSortKey());
                    contactUser.setJid(dbContact.getJid());
                    contactUser.setPhoneNumber(dbContact.getPhoneNumber());
                    contactUser.setAvatar(dbContact.getAvatar());
                    contactUser.setName(dbContact.getName());
                    contactUser.setNickName(dbContact.getNickName());
                }
                return contactUser;
            }
            @Override
            protected void onSuccess(ContactUser contactUser) {
                contactCallback.onGetContactInfoByid(contactUser);
            }
            
            
            @Override
            protected void onException(Exception e) throws RuntimeException {
                e.printStackTrace();
                contactCallback.onException(e.getMessage());
            }
        };
        registeTask(task);
        task.execute();
    }
}
