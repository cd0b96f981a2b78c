/*
 * Outer wrapper whose data key holds the announcement list object.
 */
package com.welvatra.sytu.data;

public class NoticeFormData
{
	private NoticeForm data;

	public NoticeForm getData()
	{
		return data;
	}

	public void setData(NoticeForm data)
	{
		this.data = data;
	}
}
