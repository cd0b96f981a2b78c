/*
 * Holds only the detail text, keyed "content".
 */
package com.welvatra.sytu.data;

/**
 * One item of the announcement detail answer.
 */
public class NoticeDetail
{
	private String content;// 公告详情

	public String getContent()
	{
		return content;
	}
}
