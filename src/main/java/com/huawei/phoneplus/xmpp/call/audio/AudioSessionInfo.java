/*
 * Groups two sets of audio channel statistics, one for sending and one for receiving, in a holder
 * whose constructor takes both. Send and Receive expose their fields only through getters and
 * declare no setters or constructors, so the shown code never assigns those fields. Send also
 * formats its counters as text.
 */
package com.huawei.phoneplus.xmpp.call.audio;

public class AudioSessionInfo {
	private Send send;
	private Receive receive;

	/**
	 * Both references are stored as given with no null check, so getSend and getReceive return
	 * exactly what was passed, null included.
	 */
	public AudioSessionInfo(Send send, Receive recv) {
		this.send = send;
		this.receive = recv;
	}

	public Send getSend() {
		return send;
	}

	public Receive getReceive() {
		return receive;
	}

	/**
	 * Declared static, so a Send or Receive object exists independently of any AudioSessionInfo
	 * instance.
	 */
	public static class Send {

		private int ucType;
		private int ucLen;
		private int ucChanId;
		private int ucTxFps;
		private int usTxBrTotal;
		private int usTxBrRaw;
		private int ucTxMaxFecRate;
		private int ucTxMaxFecNum;
		private int usTxArqCnt;
		private int usAckIFrameCnt;
		private int usAckARQCnt;
		private int usTxTimeInterval;

		public int getUcType() {
			return ucType;
		}

		public int getUcLen() {
			return ucLen;
		}

		public int getUcChanId() {
			return ucChanId;
		}

		public int getUcTxFps() {
			return ucTxFps;
		}

		public int getUsTxBrTotal() {
			return usTxBrTotal;
		}

		public int getUsTxBrRaw() {
			return usTxBrRaw;
		}

		public int getUcTxMaxFecRate() {
			return ucTxMaxFecRate;
		}

		public int getUcTxMaxFecNum() {
			return ucTxMaxFecNum;
		}

		public int getUsTxArqCnt() {
			return usTxArqCnt;
		}

		public int getUsAckIFrameCnt() {
			return usAckIFrameCnt;
		}

		public int getUsAckARQCnt() {
			return usAckARQCnt;
		}

		public int getUsTxTimeInterval() {
			return usTxTimeInterval;
		}

		@Override
		public String toString() {
			// Prints the frame rate, the two bitrates and the other send counters, one per line.
			StringBuilder sb = new StringBuilder();
			// ucType, ucLen and ucChanId are left out, and every line ends with a newline, the
			// last one included.
			sb.append("发送帧率：" + ucTxFps + "\n");
			sb.append("发送码率：" + usTxBrTotal + "\n");
			sb.append("发送静荷码率：" + usTxBrRaw + "\n");
			sb.append("发送最大FEC速率：" + ucTxMaxFecRate + "\n");
			sb.append("发送最大FEC包数：" + ucTxMaxFecNum + "\n");
			sb.append("发送ARQ次数：" + usTxArqCnt + "\n");
			sb.append("I帧确认次数：" + usAckIFrameCnt + "\n");
			sb.append("ARQ确认次数：" + usAckARQCnt + "\n");
			sb.append("发送时间间隔：" + usTxTimeInterval + "\n");
			return sb.toString();
		}
	}

	/**
	 * Unlike Send, Receive keeps Object's toString, so printing it shows none of the counters.
	 */
	public static class Receive {
		private int ucType;
		private int ucLen;
		private int ucChanId;
		private int ucRxFps;// 接收帧率
		private int usRxBrTotal;// 接收码率
		private int usRxBrRaw;// 接收净荷码率
		private int ucRxMaxFecRate;// 接收最大FEC速率
		private int ucRxMaxFecNum;// 接收最大FEC包数
		private int ucRxlostRate;// 本地端接收LOST网络丢包率
		private int ucTxLostRateByRtcp;// 远端发送LOST网络丢包率，由RTCP获取
		private int usTxMaxRTT;// 远端发送最大RTT
		private int usRxJBMaxDepthMs;// 网侧抖动缓冲最大时长
		private int usRxMaxPktIntervalMs;// 接收最大网络包间间隔
		private int usFecNotRecoverNum;// FEC无法恢复的包数
		private int usRxTimeInterval;// 接收时间间隔

		/**
		 * The only array field; it starts as null, and getUsRxLostNum returns this same array, so
		 * a caller that writes into it changes this object's data.
		 */
		private int[] usRxLostNum;

		public int getUcType() {
			return ucType;
		}

		public int getUcLen() {
			return ucLen;
		}

		public int getUcChanId() {
			return ucChanId;
		}

		public int getUcRxFps() {
			return ucRxFps;
		}

		public int getUsRxBrTotal() {
			return usRxBrTotal;
		}

		public int getUsRxBrRaw() {
			return usRxBrRaw;
		}

		public int getUcRxMaxFecRate() {
			return ucRxMaxFecRate;
		}

		public int getUcRxMaxFecNum() {
			return ucRxMaxFecNum;
		}

		public int getUcRxlostRate() {
			return ucRxlostRate;
		}

		public int getUcTxLostRateByRtcp() {
			return ucTxLostRateByRtcp;
		}

		public int getUsTxMaxRTT() {
			return usTxMaxRTT;
		}

		public int getUsRxJBMaxDepthMs() {
			return usRxJBMaxDepthMs;
		}

		public int getUsRxMaxPktIntervalMs() {
			return usRxMaxPktIntervalMs;
		}

		public int getUsFecNotRecoverNum() {
			return usFecNotRecoverNum;
		}

		public int getUsRxTimeInterval() {
			return usRxTimeInterval;
		}

		public int[] getUsRxLostNum() {
			return usRxLostNum;
		}

	}

}
