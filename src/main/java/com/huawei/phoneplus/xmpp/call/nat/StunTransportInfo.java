/*
 * Collects one media stream's transport statistics for a call. It holds the STUN servers each side
 * used, the host, srflx and relay addresses each side gathered, the address pair finally used, the
 * protocol and connectivity type, timings, traffic counters and a quality label. Most setters
 * plainly assign, but the two byte-counter setters add to a running total. toString and
 * getTitleString produce a data row and a header row of comma-separated values in the same column
 * order, so the two must be changed together.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import com.huawei.phoneplus.xmpp.call.utils.MediaQualityWatcherUtil;

public class StunTransportInfo {
	private String mediaType = null; // 媒体类型

	private long controllingServerIp = 0; // 主叫连接的stun服务器ip
	private int controllingServerPort = 0; // 主叫连接的stun服务器port
	private long controlledServerIp = 0; // 被叫连接的stun服务器ip
	private int controlledServerPort = 0; // 被叫连接的stun服务器port

	private long controllingHostIP = 0; // 主叫收集的host地址
	private long controllingSrflxIP = 0; // 主叫收集的srflx地址
	private long controllingRelayIP = 0; // 主叫收集的relay地址

	private long controlledHostIP = 0; // 被叫收集的host地址
	private long controlledSrflxIP = 0; // 被叫收集的srflx地址
	private long controlledRelayIP = 0; // 被叫收集的relay地址
	private long gatherAddrTime = 0; // 地址收集总时长

	private long controllingUsedIP = 0; // 主叫使用的IP
	private int controllingUsedPort = 0; // 主叫使用的PORT
	private long controlledUsedIP = 0; // 被叫使用的IP
	private int controlledUsedPort = 0; // 被叫使用的PORT

	/**
	 * A flag kept only for callers; it is not written to either the data row or the header row.
	 */
	private boolean needUpLoad = false; // 是否需要上报

	private int protocolType = 0; // 协议类型:17-UDP、6-TCP、100-TLS
	private int connType = 0; // 连通类型 1-host2host、2-host2srflx、3-host2relay、4-srflx2host、5-srflx2srflx、6-srflx2relay、7-relay2host、8-relay2srflx、9-relay2relay
	private long connChkTime = 0; // 连通性检测时长

	private long u32NumOfBytesSent = 0; // 发送字节数
	private long u32NumOfBytesRcvd = 0; // 接收字节数
	private long sendPackageNum = 0; // 发包总个数
	private long recvPackageNum = 0; // 收包总个数
	private long sendPackageLossNum = 0; // 客户端发包失败总个数
	private int isRouteChange = 0; // 是否发生路由切换
	private String quality; // 质量等级
	/**
	 * Stored and returned only; neither toString nor getTitleString includes it, and the same
	 * holds for quality.
	 */
	private MediaQualityWatcherUtil.VideoQPTrack videoQPTrack;

	/**
	 * Only the media type is set here; every other field starts at 0, false or null until its
	 * setter is called.
	 */
	public StunTransportInfo(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaType() {
		return mediaType;
	}

	public boolean isNeedUpLoad() {
		return needUpLoad;
	}

	public void setNeedUpLoad(boolean needUpLoad) {
		this.needUpLoad = needUpLoad;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public long getControllingServerIp() {
		return controllingServerIp;
	}

	public void setControllingServerIp(long controllingServerIp) {
		this.controllingServerIp = controllingServerIp;
	}

	public int getControllingServerPort() {
		return controllingServerPort;
	}

	public void setControllingServerPort(int controllingServerPort) {
		this.controllingServerPort = controllingServerPort;
	}

	public long getControlledServerIp() {
		return controlledServerIp;
	}

	public void setControlledServerIp(long controlledServerIp) {
		this.controlledServerIp = controlledServerIp;
	}

	public int getControlledServerPort() {
		return controlledServerPort;
	}

	public void setControlledServerPort(int controlledServerPort) {
		this.controlledServerPort = controlledServerPort;
	}

	public long getControllingHostIP() {
		return controllingHostIP;
	}

	public void setControllingHostIP(long controllingHostIP) {
		this.controllingHostIP = controllingHostIP;
	}

	public long getControllingSrflxIP() {
		return controllingSrflxIP;
	}

	public void setControllingSrflxIP(long controllingSrflxIP) {
		this.controllingSrflxIP = controllingSrflxIP;
	}

	public long getControllingRelayIP() {
		return controllingRelayIP;
	}

	public void setControllingRelayIP(long controllingRelayIP) {
		this.controllingRelayIP = controllingRelayIP;
	}

	public long getControlledHostIP() {
		return controlledHostIP;
	}

	public void setControlledHostIP(long controlledHostIP) {
		this.controlledHostIP = controlledHostIP;
	}

	public long getControlledSrflxIP() {
		return controlledSrflxIP;
	}

	public void setControlledSrflxIP(long controlledSrflxIP) {
		this.controlledSrflxIP = controlledSrflxIP;
	}

	public long getControlledRelayIP() {
		return controlledRelayIP;
	}

	public void setControlledRelayIP(long controlledRelayIP) {
		this.controlledRelayIP = controlledRelayIP;
	}

	public long getGatherAddrTime() {
		return gatherAddrTime;
	}

	public void setGatherAddrTime(long gatherAddrTime) {
		this.gatherAddrTime = gatherAddrTime;
	}

	public long getControllingUsedIP() {
		return controllingUsedIP;
	}

	public void setControllingUsedIP(long controllingUsedIP) {
		this.controllingUsedIP = controllingUsedIP;
	}

	public int getControllingUsedPort() {
		return controllingUsedPort;
	}

	public void setControllingUsedPort(int controllingUsedPort) {
		this.controllingUsedPort = controllingUsedPort;
	}

	public long getControlledUsedIP() {
		return controlledUsedIP;
	}

	public void setControlledUsedIP(long controlledUsedIP) {
		this.controlledUsedIP = controlledUsedIP;
	}

	public int getControlledUsedPort() {
		return controlledUsedPort;
	}

	public void setControlledUsedPort(int controlledUsedPort) {
		this.controlledUsedPort = controlledUsedPort;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}

	public int getConnType() {
		return connType;
	}

	public void setConnType(int connType) {
		this.connType = connType;
	}

	public long getConnChkTime() {
		return connChkTime;
	}

	public void setConnChkTime(long connChkTime) {
		this.connChkTime = connChkTime;
	}

	public long getU32NumOfBytesSent() {
		return u32NumOfBytesSent;
	}

	public void setU32NumOfBytesSent(long u32NumOfBytesSent) {
		// Adds instead of assigning, despite the setter name: calling it with 100 and then 50
		// leaves the total at 150, and the getter returns that sum.
		this.u32NumOfBytesSent += u32NumOfBytesSent;
	}

	public long getU32NumOfBytesRcvd() {
		return u32NumOfBytesRcvd;
	}

	public void setU32NumOfBytesRcvd(long u32NumOfBytesRcvd) {
		// Accumulates like the sent-bytes setter, so each call adds its argument to the running
		// received-bytes total.
		this.u32NumOfBytesRcvd += u32NumOfBytesRcvd;
	}

	public long getSendPackageNum() {
		return sendPackageNum;
	}

	public void setSendPackageNum(long sendPackageNum) {
		// Unlike the byte counters, the packet counters below are overwritten, so each call
		// replaces the earlier value rather than adding to it.
		this.sendPackageNum = sendPackageNum;
	}

	public long getRecvPackageNum() {
		return recvPackageNum;
	}

	public void setRecvPackageNum(long recvPackageNum) {
		this.recvPackageNum = recvPackageNum;
	}

	public long getSendPackageLossNum() {
		return sendPackageLossNum;
	}

	public void setSendPackageLossNum(long sendPackageLossNum) {
		this.sendPackageLossNum = sendPackageLossNum;
	}

	public int getIsRouteChange() {
		return isRouteChange;
	}

	public void setIsRouteChange(int isRouteChange) {
		this.isRouteChange = isRouteChange;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public MediaQualityWatcherUtil.VideoQPTrack getVideoQPTrack() {
		return videoQPTrack;
	}

	public void setVideoQPTrack(MediaQualityWatcherUtil.VideoQPTrack videoQPTrack) {
		this.videoQPTrack = videoQPTrack;
	}

	@Override
	public String toString() {
		// Builds one data row whose columns follow getTitleString exactly. Addresses are written
		// as their raw long numbers, not converted to text, and every column, including the last,
		// is followed by a comma.
		StringBuilder sb = new StringBuilder();
		// A media type that was set to null is appended as the text "null", so the row keeps its
		// column count.
		sb.append(mediaType).append(",");
		sb.append(controllingUsedIP).append(",");
		sb.append(controllingUsedPort).append(",");
		sb.append(controlledUsedIP).append(",");
		sb.append(controlledUsedPort).append(",");
		sb.append(protocolType).append(",");
		sb.append(connType).append(",");
		sb.append(connChkTime).append(",");
		sb.append(u32NumOfBytesSent).append(",");
		sb.append(u32NumOfBytesRcvd).append(",");
		sb.append(sendPackageNum).append(",");
		sb.append(recvPackageNum).append(",");
		sb.append(sendPackageLossNum).append(",");
		sb.append(isRouteChange).append(",");
		sb.append(controllingServerIp).append(",");
		sb.append(controllingServerPort).append(",");
		sb.append(controlledServerIp).append(",");
		sb.append(controlledServerPort).append(",");
		sb.append(controllingHostIP).append(",");
		sb.append(controllingSrflxIP).append(",");
		sb.append(controllingRelayIP).append(",");
		sb.append(controlledHostIP).append(",");
		sb.append(controlledSrflxIP).append(",");
		sb.append(controlledRelayIP).append(",");
		sb.append(gatherAddrTime).append(",");

		return sb.toString();
	}

	/**
	 * Header row for the CSV-style output of toString; each label here lines up with the value
	 * appended at the same position there, so reordering or adding a column in one method without
	 * the other shifts every later column.
	 */
	public static String getTitleString() {
		StringBuilder sb = new StringBuilder();
		sb.append("媒体类型").append(",");
		sb.append("主叫使用的IP").append(",");
		sb.append("主叫使用的port").append(",");
		sb.append("被叫使用的IP").append(",");
		sb.append("被叫使用的port").append(",");
		// The values in these two labels are separated with the full-width 、 character, not ASCII
		// commas, so each label still counts as a single column.
		sb.append("协议类型：17-UDP、6-TCP、100-TLS").append(",");
		sb.append("连通类型: 1-host2host、 2-host2srflx、 3-host2relay、4-srflx2host、5-srflx2srflx、6-srflx2relay、7-relay2host、8-relay2srflx、9-relay2relay").append(",");
		sb.append("连通性检测时长").append(",");
		sb.append("发送字节数").append(",");
		sb.append("接收字节数").append(",");
		sb.append("发包总个数").append(",");
		sb.append("收包总个数").append(",");
		sb.append("客户端发包失败总个数").append(",");
		sb.append("是否发生路由切换").append(",");
		sb.append("主叫连接的stun服务器ip").append(",");
		sb.append("主叫连接的stun服务器port").append(",");
		sb.append("被叫连接的stun服务器ip").append(",");
		sb.append("被叫连接的stun服务器port").append(",");
		sb.append("主叫收集的host地址").append(",");
		sb.append("主叫收集的srflx地址").append(",");
		sb.append("主叫收集的relay地址").append(",");
		sb.append("被叫收集的host地址").append(",");
		sb.append("被叫收集的srflx地址").append(",");
		sb.append("被叫收集的relay地址").append(",");
		sb.append("地址收集总时长").append(",");
		return sb.toString();
	}
}
