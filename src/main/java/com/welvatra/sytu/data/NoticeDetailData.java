/*
 * Outer wrapper whose data key holds the announcement detail object.
 */
package com.welvatra.sytu.data;

public class NoticeDetailData
{
	private NoticeDetailForm data;

	public NoticeDetailForm getData()
	{
		return data;
	}

	public void setData(NoticeDetailForm data)
	{
		this.data = data;
	}
}
