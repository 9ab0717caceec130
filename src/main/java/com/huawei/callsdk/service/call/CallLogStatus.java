/*
 * Maps read states to the integer codes stored in call records and used as query filters.
 */
package com.huawei.callsdk.service.call;

public enum CallLogStatus {
	ALL(0),
	TO_READ(1),
	HAS_READ(2);

	private int value;

	CallLogStatus(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Any code other than 0, 1 or 2 yields null rather than an error.
	 */
	public static CallLogStatus valueOf(int value)
	{
		CallLogStatus callLogStatus = null;
		switch (value)
		{
			case 0:
				callLogStatus = ALL;
				break;
			case 1:
				callLogStatus = TO_READ;
				break;
			case 2:
				callLogStatus = HAS_READ;
				break;
			default:
				break;
		}
		return callLogStatus;
	}
}
