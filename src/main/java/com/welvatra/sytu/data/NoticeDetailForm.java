/*
 * Holds announcement details as a list under the announcement key; it stays null when the key is
 * absent.
 */
package com.welvatra.sytu.data;

import java.util.List;

public class NoticeDetailForm
{
	private List<NoticeDetail> announcement;

	public List<NoticeDetail> getAnnouncement()
	{
		return announcement;
	}

	public void setAnnouncement(List<NoticeDetail> announcement)
	{
		this.announcement = announcement;
	}
}
