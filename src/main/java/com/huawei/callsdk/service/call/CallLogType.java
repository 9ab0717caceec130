/*
 * Maps call kinds to the integer codes stored in records and used as filters, with ALL as the
 * filter code 0.
 */
package com.huawei.callsdk.service.call;

public enum CallLogType {
	ALL(0),
	MISSED(1),
	CALLINGACCEPT(2),
	CALLEDACCEPT(3),
	DELETE(4);

	private int value;

	CallLogType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Only codes 1 to 4 map back to a constant; any other code, 0 included, yields null.
	 */
	public static CallLogType valueOf(int value)
	{
		CallLogType callLog = null;
		switch (value)
		{
			case 1:
				callLog = MISSED;
				break;
			case 2:
				callLog = CALLINGACCEPT;
				break;
			case 3:
				callLog = CALLEDACCEPT;
				break;
			case 4:
				callLog = DELETE;
				break;
			default:
				break;
		}
		return callLog;
	}
}
