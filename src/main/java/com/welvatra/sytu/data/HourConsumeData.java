/*
 * Outer wrapper for the hourly-usage payload; its data key holds the values.
 */
package com.welvatra.sytu.data;

public class HourConsumeData
{
	private HourConsume data;

	public HourConsume getData()
	{
		return data;
	}

	public void setData(HourConsume data)
	{
		this.data = data;
	}
}
