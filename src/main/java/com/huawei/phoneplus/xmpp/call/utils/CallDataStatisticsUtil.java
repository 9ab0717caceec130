/*
 * Collects and logs timing for the phases of a VoIP call setup, as a subclass of
 * DataStatisticsUtil. init() builds a fixed, ordered list of named phase records and a map from
 * each phase name to its index in that list. At print time, copyCallData() walks the base class's
 * dataStatisticList. Process records whose names match a phase are copied onto that phase. Call
 * events such as session-begin or transport-info set begin or end times, so one event usually
 * closes a phase and opens the next. printDataStatistics() then logs the phase names and their
 * durations, and clearDataStatistics() empties everything and rebuilds the phases so the next call
 * has targets.
 */
package com.huawei.phoneplus.xmpp.call.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.DataStatisticsUtil;
import org.jivesoftware.smack.util.LogUtils;

/**
 * Voip通话过程中的连接过程数据统计器。
 */
public class CallDataStatisticsUtil extends DataStatisticsUtil {

    /**
     * VoiP统计分析日志TAG。
     */
    public static String TAG = CallDataStatisticsUtil.class.getSimpleName();

    // 呼叫过程名称

    /**
     * 通话过程：域名解析。
     */
    public static final String PROCESS_NAME_RESOLVE_DNS = "DNS解析";
    /**
     * 通话过程：开始会话->通话建立。
     */
    public static final String PROCESS_NAME_CREATE_ESTABLISH = "开始会话->通话建立";
    /**
     * 通话过程：通话结束。
     */
    public static final String PROCESS_NAME_CREATE_CLOSE = "开始会话->通话结束";
    /**
     * 通话过程：地址收集（audio）。
     */
    public static final String PROCESS_NAME_GATHER_CANDIDATES_AUDIO = "地址收集（audio）";
    /**
     * 通话过程：地址收集（video）。
     */
    public static final String PROCESS_NAME_GATHER_CANDIDATES_VIDEO = "地址收集（video）";
    /**
     * 通话过程：session-initiate->session-pushing。
     */
    public static final String PROCESS_NAME_INIT_PUSHING = "session-initiate->session-pushing";
    /**
     * 通话过程：session-pushing->session-online。
     */
    public static final String PROCESS_NAME_PUSHING_ONLINE = "session-pushing->session-online";
    /**
     * 通话过程：session-online->session-initiate。
     */
    public static final String PROCESS_NAME_ONLINE_INIT = "session-online->session-initiate";
    /**
     * 通话过程：session-init->session-info。
     */
    public static final String PROCESS_NAME_INIT_RINGING = "session-init->session-info";
    /**
     * 通话过程：session-info->transport-info。
     */
    public static final String PROCESS_NAME_RINGING_TRANSPORT = "session-info->transport-info";
    /**
     * 通话过程：连通性检测（audio）。
     */
    public static final String PROCESS_NAME_CHECK_CONN_AUDIO = "连通性检测（audio）";
    /**
     * 通话过程：连通性检测（video）。
     */
    public static final String PROCESS_NAME_CHECK_CONN_VIDEO = "连通性检测（video）";
    /**
     * 通话过程：transport-info->session-accept。
     */
    public static final String PROCESS_NAME_TRANSPORT_ACCEPT = "transport-info->session-accept";
    /**
     * 通话过程：session-accept->会话建立。
     */
    public static final String PROCESS_NAME_ACCEPT_ESTABLISH = "session-accept->会话建立";
    /**
     * 通话过程：收到来电->通话建立。
     */
    public static final String PROCESS_NAME_INCOMING_ESTABLISH = "收到来电->通话建立";
    /**
     * 通话过程：收到来电->通话结束。
     */
    public static final String PROCESS_NAME_INCOMING_CLOSE = "收到来电->通话结束";
    /**
     * 通话过程：发起呼叫->通话建立。
     */
    public static final String PROCESS_NAME_OUTGOING_ESTABLISH = "发起呼叫->通话建立";
    /**
     * 通话过程：发起呼叫->通话结束。
     */
    public static final String PROCESS_NAME_OUTGOING_CLOSE = "发起呼叫->通话结束";

    /**
     * 通话过程：地址收集(audio 2 video)
     */
    public static final String PROCESS_NAME_GATHER_CANDIDATES_A2V = "地址收集（audio 2 video）";

    /**
     * 通话过程：连通性检测(audio 2 video)。
     */
    public static final String PROCESS_NAME_CHECK_CONN_A2V = "连通性检测（audio 2 video）";

    // 呼叫事件名称

    /**
     * 通话事件：session-begin。
     */
    public static final String EVENT_NAME_SESSION_BEGIN = "session-begin";
    /**
     * 通话事件：session-initiate。
     */
    public static final String EVENT_NAME_SESSION_INIT = "session-initiate";
    /**
     * 通话事件：session-initiate。
     */
    public static final String EVENT_NAME_SESSION_INIT_1 = "session-initiate1";
    /**
     * 通话事件：session-initiate。
     */
    public static final String EVENT_NAME_SESSION_INIT_2 = "session-initiate2";
    /**
     * 通话事件：session-accept。
     */
    public static final String EVENT_NAME_SESSION_ACCEPT = "session-accept";
    /**
     * 通话事件：session-info。
     */
    public static final String EVENT_NAME_SESSION_INFO = "session-info";
    /**
     * 通话事件：transport-info。
     */
    public static final String EVENT_NAME_SESSION_TRANSPORT = "transport-info";
    /**
     * 通话事件：会话各阶段呼叫对象事件。
     */
    public static final String EVENT_NAME_SESSION_PUSH = "session-pushing";
    /**
     * 通话事件：会话各阶段呼叫对象事件。
     */
    public static final String EVENT_NAME_SESSION_ONLINE = "session-online";
    /**
     * 通话事件：session-establish。
     */
    public static final String EVENT_NAME_SESSION_ESTABLISH = "session-establish";
    /**
     * 通话事件：session-close。
     */
    public static final String EVENT_NAME_SESSION_CLOSE = "session-close";
    /**
     * 通话事件：视频数据准备发送。
     */
    public static final String EVENT_NAME_VIDEO_OPEN = "open-video";
    /**
     * 通话事件：接收视频数据。
     */
    public static final String EVENT_NAME_VIDEO_RECEIVE = "receive-video";
    /**
     * 通话事件：视频停止发送。
     */
    public static final String EVENT_NAME_VIDEO_CLOSE = "video-close";
    /**
     * 通话事件：视频链接建立
     */
    public static final String EVENT_NAME_VIDEO_ESTABLISH = "video-establish";
    /**
     * 通话事件：地址收集(audio 2 video)。
     */
    public static final String GATHER_CANDIDATES_AUDIO2VIDEO = "candidates收集--audio2video";
    /**
     * 通话事件：连通性检测(audio 2 video)
     */
    public static final String CHECK_CONN_AUDIO2VIDEO = "连通性检测--audio2video";

    /**
     * 通话呼叫者。为true表示本地发起的呼叫。
     */
    private boolean isCaller;

    /**
     * 呼叫流程数据统计列表。
     */
    private List<ProcessDataStatistic> processDataList = new ArrayList<DataStatisticsUtil.ProcessDataStatistic>();
    /**
     * 流程数据名称到统计列表下标的映射。
     */
    private Map<String, Integer> processDataIndexMap = new HashMap<String, Integer>();

    /**
     * 构造方法。
     *
     * @param isCaller 是否为本地发起的呼叫
     */
    public CallDataStatisticsUtil(boolean isCaller) {
        // The flag only chooses the caller or callee label printed at the top of the log table.
        this.isCaller = isCaller;
        // The field initializers leave the list and map empty, so every phase lookup depends on
        // init() having filled them here first.
        init();
    }

    /**
     * 初始化各过程数据。
     *
     */
    private void init() {
        // DNS解析
        processDataList.clear();
        // The list and map are cleared together because the map holds list positions; a leftover
        // entry would point at the wrong phase or at no phase at all.
        processDataIndexMap.clear();
        // The order of the adds fixes both the map indexes and the column order of the printed
        // table.
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_RESOLVE_DNS));
        // Taking size() - 1 right after add() gives the index of the record just appended, so DNS
        // resolution gets 0 and, later, session-accept->establish gets 13.
        processDataIndexMap.put(PROCESS_NAME_RESOLVE_DNS, processDataList.size() - 1);
        // 开始会话->通话建立
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CREATE_ESTABLISH));
        // This phase gets index 1; its begin comes from session-begin and its end from
        // session-establish in copyCallData().
        processDataIndexMap.put(PROCESS_NAME_CREATE_ESTABLISH, processDataList.size() - 1);
        // 开始会话->通话结束
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CREATE_CLOSE));
        // This phase shares its begin with the previous one but ends on session-close, so it
        // measures the whole call rather than just the setup.
        processDataIndexMap.put(PROCESS_NAME_CREATE_CLOSE, processDataList.size() - 1);
        // 地址收集(audio)
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_GATHER_CANDIDATES_AUDIO));
        // The gathering and connectivity-check phases get no event handling in copyCallData(), so
        // their times can only come from matching process records.
        processDataIndexMap.put(PROCESS_NAME_GATHER_CANDIDATES_AUDIO, processDataList.size() - 1);
        // 地址收集(video)
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_GATHER_CANDIDATES_VIDEO));
        processDataIndexMap.put(PROCESS_NAME_GATHER_CANDIDATES_VIDEO, processDataList.size() - 1);
        // session-initiate->session-pushing
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_INIT_PUSHING));
        // Index 5; session-initiate1 opens this phase and session-pushing closes it.
        processDataIndexMap.put(PROCESS_NAME_INIT_PUSHING, processDataList.size() - 1);
        // session-pushing->session-online
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_PUSHING_ONLINE));
        processDataIndexMap.put(PROCESS_NAME_PUSHING_ONLINE, processDataList.size() - 1);
        // session-online->session-initiate
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_ONLINE_INIT));
        // This phase is closed by session-initiate2, which is distinct from the session-initiate1
        // event that opens the ringing and pushing phases.
        processDataIndexMap.put(PROCESS_NAME_ONLINE_INIT, processDataList.size() - 1);
        // session-init->session-info
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_INIT_RINGING));
        processDataIndexMap.put(PROCESS_NAME_INIT_RINGING, processDataList.size() - 1);
        // session-info->transport-info
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_RINGING_TRANSPORT));
        // Index 9; session-info opens it and transport-info closes it.
        processDataIndexMap.put(PROCESS_NAME_RINGING_TRANSPORT, processDataList.size() - 1);
        // 连通性检测(audio)
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CHECK_CONN_AUDIO));
        processDataIndexMap.put(PROCESS_NAME_CHECK_CONN_AUDIO, processDataList.size() - 1);
        // 连通性检测(video)
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CHECK_CONN_VIDEO));
        processDataIndexMap.put(PROCESS_NAME_CHECK_CONN_VIDEO, processDataList.size() - 1);
        // transport-info->session-accept
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_TRANSPORT_ACCEPT));
        // Index 12; transport-info opens it and session-accept closes it.
        processDataIndexMap.put(PROCESS_NAME_TRANSPORT_ACCEPT, processDataList.size() - 1);
        // session-accept->会话建立
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_ACCEPT_ESTABLISH));
        // This is the last of the 14 phases (index 13); names not registered in init(), such as
        // the incoming, outgoing and audio-to-video phase names, have no entry in the map.
        processDataIndexMap.put(PROCESS_NAME_ACCEPT_ESTABLISH, processDataList.size() - 1);
    }

    /**
     * 重置数据统计器。
     */
    @Override
    public synchronized void clearDataStatistics() {
        // init() builds the phases again, so the next call's data finds its targets.
        processDataList.clear();
        // init() also clears both collections, so these two calls repeat work but keep the state
        // empty before the base reset runs.
        processDataIndexMap.clear();
        // The base implementation is called as well, so records collected through the superclass
        // are reset along with this class's phases.
        super.clearDataStatistics();
        // init() runs last, so the collections are repopulated after every reset step.
        init();
    }

    /**
     * 打印数据统计信息(log.d)。
     */
    @Override
    public synchronized void printDataStatistics() {
        // Copying runs on every print, so the table reflects the base records as they are at this
        // moment; printing twice copies the same data again.
        copyCallData();
        StringBuilder sb = new StringBuilder();
        // The label is fixed by the constructor argument and does not change across resets.
        if (isCaller) {
            sb.append("主叫：\n");
        } else {
            sb.append("被叫：\n");
        }
        // The first row lists the phase names, each preceded by a tab, in init() order.
        for (ProcessDataStatistic data : processDataList) {
            sb.append("\t" + data.getDataName());
        }
        sb.append("\n");
        for (ProcessDataStatistic data : processDataList) {
            // The duration is end minus begin, in the same units as the recorded times; for
            // example, a begin of 1200 and an end of 1500 prints 300.
            long time = data.getEndTime() - data.getBeginTime();
            // A negative difference prints as 0; for example, a begin of 1500 with an end of 0
            // would otherwise print -1500.
            time = time < 0 ? 0 : time;
            sb.append("\t").append(time);
        }
        // The whole table goes out as a single debug log entry containing two text lines.
        LogUtils.d(TAG, sb.toString());
    }

    /**
     * 从基类中拷贝到最终统计里。
     *
     */
    private void copyCallData() {
        // Records are read in list order, so when several records hit the same phase field, the
        // last one wins.
        for (Object o : dataStatisticList) {
            if (o instanceof ProcessDataStatistic) {
                ProcessDataStatistic processData = (ProcessDataStatistic) o;
                // A process record is matched to a phase by its data name alone.
                String name = processData.getDataName();
                ProcessDataStatistic data = getProcessDataStatistic(name);
                // Records whose names were not registered in init() get null from the lookup and
                // are skipped.
                if (null != data) {
                    data.setProcessDataStatistic(processData);
                }
            } else if (o instanceof EventDataStatistic) {
                EventDataStatistic event = (EventDataStatistic) o;
                // Every event branch below uses this one occurrence time as a begin, an end, or
                // both.
                long time = event.getOccurredTime();
                String eventName = event.getEventName();
                // session-begin opens both create phases at the same instant, so they share a
                // start and differ only in their end event.
                if (EVENT_NAME_SESSION_BEGIN.equals(eventName)) {
                    ProcessDataStatistic data = getProcessDataStatistic(PROCESS_NAME_CREATE_ESTABLISH);
                    if (null != data) {
                        data.setBeginTime(time);
                    }
                    data = getProcessDataStatistic(PROCESS_NAME_CREATE_CLOSE);
                    if (null != data) {
                        data.setBeginTime(time);
                    }
                } else if (EVENT_NAME_SESSION_CLOSE.equals(eventName)) {
                    ProcessDataStatistic data = getProcessDataStatistic(PROCESS_NAME_CREATE_CLOSE);
                    if (null != data) {
                        data.setEndTime(time);
                    }
                } else if (EVENT_NAME_SESSION_ACCEPT.equals(eventName)) {
                    ProcessDataStatistic data = getProcessDataStatistic(PROCESS_NAME_ACCEPT_ESTABLISH);
                    if (null != data) {
                        data.setBeginTime(time);
                    }
                    data = getProcessDataStatistic(PROCESS_NAME_TRANSPORT_ACCEPT);
                    if (null != data) {
                        data.setEndTime(time);
                    }
                } else if (EVENT_NAME_SESSION_ESTABLISH.equals(eventName)) {
                    ProcessDataStatistic data = getProcessDataStatistic(PROCESS_NAME_CREATE_ESTABLISH);
                    if (null != data) {
                        data.setEndTime(time);
                    }
                    data = getProcessDataStatistic(PROCESS_NAME_ACCEPT_ESTABLISH);
                    if (null != data) {
                        data.setEndTime(time);
                    }
                } else if (EVENT_NAME_SESSION_INIT_1.equals(eventName)) {
                    ProcessDataStatistic data = getProcessDataStatistic(PROCESS_NAME_INIT_RINGING);
                    if (null != data) {
                        data.setBeginTime(time);
                    }
                    data = getProcessDataStatistic(PROCESS_NAME_INIT_PUSHING);
                    if (null != data) {
                        data.setBeginTime(time);
                    }
                } else if (EVENT_NAME_SESSION_PUSH.equals(eventName)) {
                    ProcessDataStatistic data = getProcessDataStatistic(PROCESS_NAME_INIT_PUSHING);
                    if (null != data) {
                        data.setEndTime(time);
                    }
                    data = getProcessDataStatistic(PROCESS_NAME_PUSHING_ONLINE);
                    if (null != data) {
                        data.setBeginTime(time);
                    }
                } else if (EVENT_NAME_SESSION_ONLINE.equals(eventName)) {
                    ProcessDataStatistic data = getProcessDataStatistic(PROCESS_NAME_PUSHING_ONLINE);
                    if (null != data) {
                        data.setEndTime(time);
                    }
                    data = getProcessDataStatistic(PROCESS_NAME_ONLINE_INIT);
                    if (null != data) {
                        data.setBeginTime(time);
                    }
                } else if (EVENT_NAME_SESSION_INIT_2.equals(eventName)) {
                    ProcessDataStatistic data = getProcessDataStatistic(PROCESS_NAME_ONLINE_INIT);
                    if (null != data) {
                        data.setEndTime(time);
                    }
                } else if (EVENT_NAME_SESSION_INFO.equals(eventName)) {
                    ProcessDataStatistic data = getProcessDataStatistic(PROCESS_NAME_INIT_RINGING);
                    if (null != data) {
                        data.setEndTime(time);
                    }
                    data = getProcessDataStatistic(PROCESS_NAME_RINGING_TRANSPORT);
                    if (null != data) {
                        data.setBeginTime(time);
                    }
                } else if (EVENT_NAME_SESSION_TRANSPORT.equals(eventName)) {
                    ProcessDataStatistic data = getProcessDataStatistic(PROCESS_NAME_RINGING_TRANSPORT);
                    if (null != data) {
                        data.setEndTime(time);
                    }
                    data = getProcessDataStatistic(PROCESS_NAME_TRANSPORT_ACCEPT);
                    if (null != data) {
                        data.setBeginTime(time);
                    }
                }
            }
        }
    }

    /**
     * 通过数据名称获取指定的ProcessDataStatistic对象。
     *
     * @param dataName dataName
     * @return 对应的统计对象，不存在时为null
     */
    private ProcessDataStatistic getProcessDataStatistic(String dataName) {
        // Returns null for any name not registered in init(); every caller checks for null.
        Integer id = processDataIndexMap.get(dataName);
        ProcessDataStatistic pds = null;
        if (null != id) {
            // The catch covers an index that the list does not have; pds then stays null and the
            // stack trace is printed instead of the exception propagating.
            try {
                pds = processDataList.get(id);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return pds;
    }
}
