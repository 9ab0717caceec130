/*
 * Keeps process-wide SDK state in static fields: the application context, one shared ClientSession
 * and whether the native libraries were set up. init must run first, since initLibs and
 * getAppContext read the stored context. Repeated init calls keep the first context and session
 * and retry library setup until it succeeds. Every call also starts a thread that purges call
 * records older than thirty days.
 */
package com.huawei.callsdk.app;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.huawei.callsdk.db.DBManager;
import com.huawei.callsdk.db.SPHelper;
import com.huawei.phoneplus.xmpp.call.LibraryManager;
import com.huawei.phoneplus.xmpp.call.exception.InitLibraryException;
import com.huawei.phoneplus.xmpp.call.exception.LoadLibraryException;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * SdkApp类
 */
public class SdkApp {
    private static Context context;

    private static ClientSession session;

    private static boolean libInitSuccess = false;

    /**
     * sdk应用初始化
     * 
     * @param ctx 上下文<br>
     */
    public static synchronized void init(Context ctx) {
        // Only the first non-null context is kept; later calls with another context leave it
        // unchanged.
        if (context == null) {
            context = ctx;
        }

        if (session == null) {
            session = new ClientSession();
        }

        if (!libInitSuccess) {
            libInitSuccess = initLibs();
        }

        // 启动线程清理过期通话记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 清理30天前的通话记录
                Calendar calendar = Calendar.getInstance();
                // The trailing L makes the product long: 30*24*60*60*1000 is 2,592,000,000 ms,
                // more than int's maximum of 2,147,483,647.
                calendar.setTimeInMillis(calendar.getTimeInMillis() - 30 * 24 * 60 * 60 * 1000L);
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = sd.format(calendar.getTime());
                Log.d("SdkApp", "clear overdue callLog before:" + date);
                try {
                    DBManager.getInstance().clearCallRecordOverdue(date);
                } catch (SQLiteException e) {
                    Log.e("SdkApp", "sql error!");
                }
            }
        }).start();
    }

    public static void clearContacts() {
        // Throws ArrayIndexOutOfBoundsException if the stored user token array has fewer than four
        // entries.
        DBManager.getInstance().clearContacts(SPHelper.getUserToken()[3]);
    }

    /**
     * 加载/初始化底层库<br>
     * 
     * @return 加载结果<br>
     */
    private static boolean initLibs() {
        boolean ret = true;
        LibraryManager lm = LibraryManager.getLibraryManager();
        try {
            // If enabling the file logger throws, loading is skipped entirely and false is
            // returned.
            lm.setFileLoggerEnabled(true);
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }

        try {
            // Libraries are loaded before they are initialised; a failure in either step yields
            // false and is not rethrown.
            lm.loadLibraries(context);
            lm.initLibraries(context);
        } catch (LoadLibraryException e) {
            ret = false;
            e.printStackTrace();
        } catch (InitLibraryException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取SDK全局会话<br>
     * 
     * @return 会话对象<br>
     */
    public static ClientSession getSession() {
        return session;
    }

    /**
     * 获取应用上下文<br>
     * 
     * @return 返回上下文对象<br>
     */
    public static Context getAppContext() {
        // Before init this only logs a warning and returns null.
        if (context == null) {
            Log.w("SdkApp", "SdkApp has not init...!");
        }
        return context;
    }
}
