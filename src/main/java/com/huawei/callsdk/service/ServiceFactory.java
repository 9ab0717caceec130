/*
 * Single entry point that maps each SDK service interface to its one implementation. Every getter
 * builds a new instance from the given Context and callback, so nothing is cached or shared. Two
 * calls therefore give two independent services, each reporting to its own callback. Changing
 * which class backs an interface is done here and nowhere else.
 */
package com.huawei.callsdk.service;

import android.content.Context;

import com.huawei.callsdk.service.call.AppLocalCallLogService;
import com.huawei.callsdk.service.call.CallLogService;
import com.huawei.callsdk.service.call.CallLogServiceCallback;
import com.huawei.callsdk.service.contact.BaeContactService;
import com.huawei.callsdk.service.contact.ContactService;
import com.huawei.callsdk.service.contact.ContactServiceCallback;
import com.huawei.callsdk.service.contact.LocalContactService;
import com.huawei.callsdk.service.contact.SyncContactService;
import com.huawei.callsdk.service.contact.SyncContactServiceCallback;
import com.huawei.callsdk.service.login.AccountService;
import com.huawei.callsdk.service.login.AccountServiceCallback;
import com.huawei.callsdk.service.login.CMSAccountService;
import com.huawei.callsdk.service.login.LoginService;
import com.huawei.callsdk.service.login.LoginServiceCallback;
import com.huawei.callsdk.service.login.XmppLoginService;
import com.huawei.callsdk.service.user.BaeUserInfoManage;
import com.huawei.callsdk.service.user.BcsBucketStorage;
import com.huawei.callsdk.service.user.UserAvatarStorage;
import com.huawei.callsdk.service.user.UserAvatarStorageCallback;
import com.huawei.callsdk.service.user.UserInfoManage;
import com.huawei.callsdk.service.user.UserInfoManageCallback;

/**
 * Hands out the SDK services: a new service per call, reporting to the caller's callback.
 */
public class ServiceFactory {
    /**
     * Login is backed by XmppLoginService. Callers should keep the returned object, since asking
     * again yields a fresh one bound to a different callback.
     */
    public static LoginService getLoginService(Context context, LoginServiceCallback callback) {
        return new XmppLoginService(context, callback);
    }

    /**
     * Syncing contacts and plain contact access are served by two different classes:
     * BaeContactService here and LocalContactService in the next method.
     */
    public static SyncContactService getSyncContactService(Context context, SyncContactServiceCallback callback) {
        return new BaeContactService(context, callback);
    }

    public static ContactService getContactService(Context context, ContactServiceCallback callback) {
        return new LocalContactService(context, callback);
    }

    public static AccountService getAccountService(Context context, AccountServiceCallback callback) {
        return new CMSAccountService(context, callback);
    }

    /**
     * User cards and avatar storage are also split: BaeUserInfoManage handles cards, while
     * BcsBucketStorage in the next method stores avatar files.
     */
    public static UserInfoManage getUserInfoManageService(Context context, UserInfoManageCallback callback) {
        return new BaeUserInfoManage(context, callback);
    }

    public static UserAvatarStorage getUserAvatarStorageService(Context context, UserAvatarStorageCallback callback) {
        return new BcsBucketStorage(context, callback);
    }

    public static CallLogService getCallLogService(Context context, CallLogServiceCallback callback) {
        return new AppLocalCallLogService(context, callback);
    }
}
