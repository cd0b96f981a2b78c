/*
 * Holds the announcement list that analyzeNoticeJson copies into the shared notice list.
 */
package com.welvatra.sytu.data;

import java.util.List;

public class NoticeForm
{
	private List<Notice> announcement;

	public List<Notice> getAnnouncement()
	{
		return announcement;
	}

	public void setAnnouncement(List<Notice> announcement)
	{
		this.announcement = announcement;
	}
}
