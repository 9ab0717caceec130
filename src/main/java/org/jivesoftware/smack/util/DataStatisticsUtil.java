/*
 * Collects timing records for call-setup steps and logs them. setProcessBeginTime appends a
 * ProcessDataStatistic stamped with the current time and remembers its list index by name.
 * setProcessEndTime looks that index up, removes it, and stamps the end time and cause on the same
 * record. setEventOccurredTime appends a point-in-time EventDataStatistic instead. Every public
 * method synchronizes on the instance, so the list and the index map change together.
 */
package org.jivesoftware.smack.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStatisticsUtil {

	/**
	 * Records in insertion order; indexes stored in currentDataIndexMap are positions in this
	 * list.
	 */
	protected List<DataStatistic> dataStatisticList = new ArrayList<DataStatistic>();
	/**
	 * Maps the name of each open process to its list position; an entry lives only between begin
	 * and end for that name.
	 */
	private Map<String, Integer> currentDataIndexMap = new HashMap<String, Integer>();
	
	private static final String TAG = "CallDataStatistics";

	public static final String LOGIN_XMPP = "login_xmpp";
	public static final String LOGOUT_XMPP = "logout_xmpp";
	
	public static final String INIT_NAT_SO = "init_nat_so";
	public static final String LOAD_NAT_SO = "load_nat_so";
	
	public static final String INIT_AUDIO_SO = "init_audio_so";
	public static final String LOAD_AUDIO_SO = "load_audio_so";
	public static final String INIT_VIDEO_SO = "init_video_so";
	public static final String LOAD_VIDEO_SO = "load_video_so";
	
	public static final String FREE_SO = "free_so";
	
	public static final String DEFAULT_CAUSE = "success";

	public interface DataStatistic {
		public void print();
	}

	public static class EventDataStatistic implements DataStatistic {

		private String eventName;
		private long occurredTime;
		private String cause;

		public EventDataStatistic(String eventName, long occurredTime, String cause) {
			this.eventName = eventName;
			this.occurredTime = occurredTime;
			this.cause = cause;
		}

		public void print() {
		}

		public String getEventName() {
			return eventName;
		}

		public long getOccurredTime() {
			return occurredTime;
		}

		public String getCause() {
			return cause;
		}
	}

	public static class ProcessDataStatistic implements DataStatistic {

		private String dataName;
		private long beginTime;
		private long endTime;
		private String cause;

		public ProcessDataStatistic(String dataName) {
			this.dataName = dataName;
			this.beginTime = 0;
			this.endTime = 0;
			this.cause = "";
		}

		/**
		 * Copies every field, including the cause, from another record into this one.
		 */
		public void setProcessDataStatistic(ProcessDataStatistic processDataStatistic) {
			dataName = processDataStatistic.getDataName();
			beginTime = processDataStatistic.getBeginTime();
			endTime = processDataStatistic.getEndTime();
			cause = processDataStatistic.getEndReason();
		}

		public void print() {
			// Duration is endTime minus beginTime, both taken from System.currentTimeMillis by the
			// outer class, so it is in milliseconds.
			LogUtils.d(TAG, "call+数据记录：" + dataName + ", duration=" + (endTime - beginTime) + ",reason="
					+ cause);
		}

		public long getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(long beginTime) {
			this.beginTime = beginTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}


		public String getEndReason() {
			return cause;
		}

		public void setEndReason(String endReason) {
			this.cause = endReason;
		}

		public String getDataName() {
			return dataName;
		}
		

	}
	
	/**
	 * Both collections are emptied together, so no index left in the map can point past the list.
	 */
	public synchronized void clearDataStatistics() {
		if (dataStatisticList != null) {
			dataStatisticList.clear();
		}
		
		if (currentDataIndexMap != null) {
			currentDataIndexMap.clear();
		}
	}
	
	public synchronized void printDataStatistics() {
		// Builds two tab-separated lines, names on the first and durations under them, and skips
		// event records. For example, login_xmpp begun at 1000 and ended at 1350 gives a tab and
		// login_xmpp above a tab and 350.
		StringBuilder nameData = new StringBuilder();
		StringBuilder durationData = new StringBuilder();
		if (dataStatisticList != null) {
			for (DataStatistic dataStatistic : dataStatisticList) {
				if (dataStatistic instanceof ProcessDataStatistic) {
					ProcessDataStatistic processDataStatistic = (ProcessDataStatistic) dataStatistic;
					nameData.append("\t"+processDataStatistic.getDataName());
					durationData.append("\t").append(processDataStatistic.getEndTime()-processDataStatistic.getBeginTime());
				}
			}
		}
		nameData.append("\n").append(durationData.toString());
		LogUtils.d(TAG, nameData.toString());
	}

	public synchronized void setEventOccurredTime(String eventName, String cause) {
		if (dataStatisticList != null && eventName != null) {
			// A null event name is ignored; the cause is stored as given.
			dataStatisticList.add(new EventDataStatistic(eventName, System.currentTimeMillis(), cause));
		}
	}

	public synchronized void setProcessBeginTime(String eventName) {
		if (dataStatisticList != null) {
			ProcessDataStatistic processDataStatistic = new ProcessDataStatistic(eventName);
			processDataStatistic.setBeginTime(System.currentTimeMillis());
			dataStatisticList.add(processDataStatistic);
			// Beginning the same name again before it ends overwrites its index, so the earlier
			// record never gets an end time and keeps endTime 0.
			currentDataIndexMap.put(eventName, dataStatisticList.size()-1);
		}
	}

	public synchronized void setProcessEndTime(String eventName, String cause) {
		if (dataStatisticList != null) {
			// remove rather than get, so a second end call for the same name finds nothing and
			// changes no record; an end with no matching begin is also ignored.
			Integer currentDataIndex = currentDataIndexMap.remove(eventName);
			if (currentDataIndex != null) {
				// A failing cast or lookup is only printed, leaving the record unchanged.
				try {
					ProcessDataStatistic processDataStatistic = (ProcessDataStatistic) dataStatisticList.get(currentDataIndex);
					processDataStatistic.setEndTime(System.currentTimeMillis());
					processDataStatistic.setEndReason(cause);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
