/*
 * Stores and reads call-history records for the current session's user through DBManager, and
 * reports every outcome to a CallLogServiceCallback. Each public operation builds a BaseAsyncTask
 * whose call() does the database work, registers it with registeTask and then executes it. The
 * value from call() reaches onSuccess, and any exception reaches onException, which forwards only
 * its message. Queries join records to the session's contacts by jid to fill in names and avatars.
 * A combined query also groups records by phone number and call type, trims the result to the
 * requested count, and may prune the table.
 */
package com.huawei.callsdk.service.call;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.db.DBManager;
import com.huawei.callsdk.db.po.DbCallRecord;
import com.huawei.callsdk.db.po.DbContact;
import com.huawei.callsdk.service.base.BaseAsyncTask;
import com.huawei.callsdk.service.base.BaseService;
import com.huawei.callsdk.service.call.bean.CallLogBean;
import com.huawei.callsdk.service.call.bean.CallLogCompositeKey;
import com.huawei.callsdk.service.contact.bean.ContactUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppLocalCallLogService extends BaseService implements CallLogService {
	private static final String TAG = "AppLocalCallLogService";
	/**
	 * Passed to every task this service creates.
	 */
	private Context mContext;
	/**
	 * Receives every result and error message; each task calls it without a null check, so it must
	 * be non-null.
	 */
	private CallLogServiceCallback callback;

	public AppLocalCallLogService(Context context, CallLogServiceCallback callback) {
		mContext = context;
		this.callback = callback;
	}

	@Override
	public void queryCallLog(final CallLogFilter queryFilter) {
		BaseAsyncTask<List<CallLogBean>> task = new BaseAsyncTask<List<CallLogBean>>(mContext) {
			@Override
			public List<CallLogBean> call() throws Exception {
				// A combined query reads up to 1000 raw rows instead of logNum, because grouping
				// shrinks the list and enough rows must remain to fill logNum groups.
				int num = queryFilter.getLogNum();
				int maxQueryNum = num;
				if (queryFilter.isCombined()) {
					maxQueryNum = 1000;
				}
				// Rows are selected by session jid, the filter's type and status codes, and the
				// row cap.
				List<DbCallRecord> callRecords = DBManager.getInstance().queryCallRecord(SdkApp.getSession().getJid(), queryFilter.getType().getValue(), queryFilter.getStatus().getValue(), maxQueryNum);
				if (callRecords != null && !callRecords.isEmpty()) {
					List<CallLogBean> callLogBeans = new ArrayList<>();
					// The contact map is rebuilt from the database on every query and is keyed by
					// jid, which is matched against each record's tojid.
					Map<String, DbContact> dbContacts = synJidUserMapCache();
					for (DbCallRecord callRecord : callRecords) {
						DbContact dbContact = null;
						if (dbContacts != null) {
							dbContact = dbContacts.get(callRecord.getTojid());
						}
						// A record with no matching contact gets a blank contact that carries only
						// the record's phone number, so its name and avatar come from unset
						// fields.
						if (dbContact == null) {
							dbContact = new DbContact();
							dbContact.setPhoneNumber(callRecord.getPhoneNumber());
						}

						// The display name is the nickname, or the contact name when the nickname
						// is null or empty; the stored type and read-state ints are mapped back
						// through the enums' valueOf.
						CallLogBean bean = new CallLogBean(callRecord.getId(), TextUtils.isEmpty(dbContact.getNickName()) ? dbContact.getName() : dbContact.getNickName(), dbContact.getPhoneNumber(), callRecord.getDatetime(), dbContact.getAvatar(), CallLogType.valueOf(callRecord.getType()), CallLogStatus.valueOf(callRecord.getHasRead()));
						callLogBeans.add(bean);
					}
					if (queryFilter.isCombined()) {
						callLogBeans = combineCallLog(callLogBeans, queryFilter);
					}
					return callLogBeans;
				}
				// No rows yields null rather than an empty list, so onQueryCallLog must handle
				// null.
				return null;
			}

			@Override
			protected void onSuccess(List<CallLogBean> callLogBeans) {
				callback.onQueryCallLog(callLogBeans);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				// Only the message text reaches the callback; the stack trace goes to standard
				// error.
				e.printStackTrace();
				callback.onException(e.getMessage());
			}
		};
		registeTask(task);
		task.execute();
	}

	@Override
	public void addNewCallLog(final ContactUser contact, final String callTime, final CallLogType type, final boolean combine) {
		BaseAsyncTask<Boolean> task = new BaseAsyncTask<Boolean>(mContext) {
			@Override
			public Boolean call() throws Exception {
				// New records start as TO_READ, belong to the session jid, and copy the contact's
				// jid and phone number; the combine flag is stored with the row.
				DbCallRecord callRecord = new DbCallRecord(-1L, SdkApp.getSession().getJid(), contact.getJid(), contact.getPhoneNumber(), callTime, type.getValue(), CallLogStatus.TO_READ.getValue(), combine);
				return DBManager.getInstance().addCallRecord(callRecord);
			}

			@Override
			protected void onSuccess(Boolean result) {
				callback.onAddNewCallLog(result);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				e.printStackTrace();
				callback.onException(e.getMessage());
			}
		};
		registeTask(task);
		task.execute();
	}

	@Override
	public void clearCallLogById(final long[] logId) {
		BaseAsyncTask<Boolean> task = new BaseAsyncTask<Boolean>(mContext) {
			@Override
			public Boolean call() throws Exception {
				Boolean bool = true;
				// A null or empty id array touches nothing and reports true. Otherwise success
				// means every id removed a row: for example, 3 ids with only 2 rows deleted gives
				// false.
				if (logId != null && logId.length != 0) {
					int count = DBManager.getInstance().deleteCallRecordById(logId);
					bool = (count == logId.length) ? true : false;
				}
				return bool;
			}

			@Override
			protected void onSuccess(Boolean result) {
				callback.onUpdateOrdelete(result);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				e.printStackTrace();
				callback.onException(e.getMessage());
			}
		};
		registeTask(task);
		task.execute();
	}

	@Override
	public void clearUserCallLog() {
		BaseAsyncTask<Void> task = new BaseAsyncTask<Void>(mContext) {
			@Override
			public Void call() throws Exception {
				// Deletes every record of the session jid; true is reported whenever no exception
				// is thrown.
				DBManager.getInstance().clearCallRecord(SdkApp.getSession().getJid());
				return null;
			}

			@Override
			protected void onSuccess(Void result) {
				callback.onUpdateOrdelete(true);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				e.printStackTrace();
				callback.onException(e.getMessage());
			}
		};
		registeTask(task);
		task.execute();
	}

	/**
	 * Groups beans by phone number and type code, builds one summary bean per group from the
	 * group's first member, and returns at most logNum groups; null or empty input returns null.
	 */
	private List<CallLogBean> combineCallLog(final List<CallLogBean> callLogBeans, final CallLogFilter queryFilter) {
		if (callLogBeans != null && !callLogBeans.isEmpty()) {
			// LinkedHashMap keeps groups in first-seen order, so trimming to logNum keeps the
			// groups whose first record appeared earliest in the query result.
			Map<CallLogCompositeKey, List<CallLogBean>> map = new LinkedHashMap<>();
			for (CallLogBean callLogBean : callLogBeans) {
				// Example: records A-missed, B-missed, A-missed, C-accepted give three groups,
				// (A,1) with two ids, (B,1) and (C,2); with logNum 2, only the first two groups
				// are returned.
				CallLogCompositeKey compositeKey = new CallLogCompositeKey(callLogBean.getPhoneNumber(), callLogBean.getType().getValue());
				List<CallLogBean> list = map.get(compositeKey);
				if (list == null) {
					list = new ArrayList<CallLogBean>();
					map.put(compositeKey, list);
				}
				list.add(callLogBean);
			}

			List<CallLogBean> res = new ArrayList<>(map.keySet().size());
			for (Iterator<CallLogCompositeKey> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
				CallLogCompositeKey compositeKey = iterator.next();
				CallLogBean callLogBean = new CallLogBean();

				callLogBean.setType(CallLogType.valueOf(compositeKey.getCallType()));
				List<CallLogBean> items = map.get(compositeKey);
				// Every member's id, the first one included, goes into the summary's combined ids,
				// so one summary stands for all of its rows.
				for (Iterator<CallLogBean> ids = items.iterator(); ids.hasNext(); ) {
					CallLogBean bean = ids.next();
					callLogBean.addCombinedId(bean.getId());
				}
				// Status, number, name, avatar and time all come from the group's first member.
				callLogBean.setStatus(items.get(0).getStatus());
				callLogBean.setPhoneNumber(items.get(0).getPhoneNumber());
				callLogBean.setName(items.get(0).getName());
				callLogBean.setAvatarUrl(items.get(0).getAvatarUrl());
				callLogBean.setDatetime(items.get(0).getDatetime());
				res.add(callLogBean);
			}
			int num = queryFilter.getLogNum();
			int combineSize = 0;
			// combineSize is the smaller of logNum and the group count.
			if (res.size() > num) {
				combineSize = num;
			} else {
				combineSize = res.size();
			}
			List<CallLogBean> combineResult = new ArrayList<>();
			// Collects the row ids covered by the kept groups, which the exclusion delete below
			// relies on.
			List<Long> ids = new ArrayList<>();
			Log.i(TAG, "res size:" + res.size());
			Log.i(TAG, "num:" + num);
			Log.i(TAG, "combineSize:" + combineSize);
			for (int i = 0; i < combineSize; i++) {
				CallLogBean item = res.get(i);
				combineResult.add(item);
				ids.addAll(item.getCombinedIds());
				ids.add(item.getId());
			}
			// Only for type ALL and status ALL, records whose ids fall outside the kept groups are
			// deleted from the database. A combined ALL query therefore also prunes stored history.
			if (ids.size() > 0) {
				if (queryFilter.getType() == CallLogType.ALL && queryFilter.getStatus() == CallLogStatus.ALL) {
					DBManager.getInstance().deleteCallRecordByExcludeId(ids);
				}
			}
			return combineResult;
		} else {
			return null;
		}
	}

	/**
	 * Loads the contacts stored under the session cid and indexes them by jid. A later contact
	 * with the same jid replaces an earlier one, and a null list gives an empty map, so the result
	 * is never null.
	 */
	private Map<String, DbContact> synJidUserMapCache() {
		List<DbContact> dbContacts = DBManager.getInstance().queryAllCotacts(
				String.valueOf(SdkApp.getSession().getCid()));
		Map<String, DbContact> jidUserMap = new HashMap<String, DbContact>();
		if (dbContacts != null) {
			for (DbContact dbContact : dbContacts) {
				jidUserMap.put(dbContact.getJid(), dbContact);
			}
			return jidUserMap;
		}
		return jidUserMap;
	}

	@Override
	public void updateCallLogStatus(final long[] logId, final CallLogStatus status) {
		BaseAsyncTask<Void> task = new BaseAsyncTask<Void>(mContext) {
			@Override
			public Void call() throws Exception {
				// Writes the status code to all given ids; true is reported without checking how
				// many rows changed.
				DBManager.getInstance().updateCallRecordStatus(logId, status.getValue());
				return null;
			}

			@Override
			protected void onSuccess(Void result) {
				callback.onUpdateOrdelete(true);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				e.printStackTrace();
				callback.onException(e.getMessage());
			}
		};
		registeTask(task);
		task.execute();
	}
}
