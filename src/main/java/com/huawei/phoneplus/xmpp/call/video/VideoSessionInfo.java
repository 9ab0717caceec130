/*
 * Holds one snapshot of video channel statistics, split into a send side and a receive side. The
 * outer class only stores the two parts given to its constructor. Send and Receive expose their
 * counters through getters alone. Nothing in these classes assigns their fields, which otherwise
 * keep the Java defaults of 0, and null for usRxLostNum.
 */
package com.huawei.phoneplus.xmpp.call.video;

public class VideoSessionInfo {


	private Send send;
	
	private Receive receive;

	

	
	/**
	 * Either argument may be null; it is stored and later returned as given.
	 */
	public VideoSessionInfo (Send send, Receive receive) {
		super();
		this.send	=	send;
		this.receive	=	receive;
	}


	public Send getSend() {
		return send;
	}




	public Receive getReceive() {
		return receive;
	}



	/**
	 * Sender-side counters, read-only from Java since the class declares getters and no setters or
	 * constructor.
	 */
	public static class Send {
	
		private int ucType;
		private int ucLen;
		private int ucChanId;
		private int ucTxFps;			//发送帧率
	
		private int usTxBrTotal;		//总发送速率
	
		private int usTxBrRaw;			//原始数据发送速率
        
		private int ucTxMaxFecRate;		//TxMax FEC rate

		private int ucTxMaxFecNum;		//TX max Fec Num

		private int usTxArqCnt;			//ARQ重传的总次数
	
		private int usAckIFrameCnt;		//当前ACK I帧数目
	
		private int usAckARQCnt;		//当前ACK ARQ次数目
		
		private int usTxTimeInterval; 	//发送方统计间隔ms
		
		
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
		
	}
	
	/**
	 * Receiver-side counters, covering frame rate, bitrate, FEC, loss, round-trip and
	 * jitter-buffer figures as the field comments name them.
	 */
	public static class Receive {
	    
		private int ucType;
	
		private int ucLen;
	
		private int ucChanId;
	
		private int ucRxFps;			//接收帧率
	
		private int usRxBrTotal;		//总接收速率
	
		private int usRxBrRaw;			//原始数据接收速率
		
		private int ucRxMaxFecRate;		//RxMax FEC Rate

		private int ucRxMaxFecNum;		//RX max Fec Num

		private int ucRxlostRate;		//丢失率

		private int ucTxLostRateByRtcp;	//通过rtcp反馈获得的对端丢包率

		private int usTxMaxRTT;			//最大往返时延
	
		private int usRxJBMaxDepthMs;	//Jitter Buffer 最大深度
	
		private int usRxMaxPktIntervalMs;	//最大包间隔
	
		private int usFecNotRecoverNum;		//FEC Not Recover Num

		private int usRxTimeInterval;		//接收方统计间隔ms

		/**
		 * The only array field; it has no declared length and stays null unless something outside
		 * these classes assigns it.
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

		/**
		 * Returns the stored array itself, not a copy, so a caller's changes are seen by every
		 * later reader, and the result may be null.
		 */
		public int[] getUsRxLostNum() {
			return usRxLostNum;
		}
	}
}
