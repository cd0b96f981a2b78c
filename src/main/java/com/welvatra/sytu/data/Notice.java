/*
 * All values, including datetime, stay as the strings the server sent.
 */
package com.welvatra.sytu.data;

/**
 * One announcement of the sync answer. The field names must match the JSON keys.
 */
public class Notice
{
	private String announcement_id;// 公告ID
	private String title;// 标题
	private String content;// 内容
	private String datetime;// 发布时间

	public String getAnnouncement_id()
	{
		return announcement_id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public String getDatetime()
	{
		return datetime;
	}
}
