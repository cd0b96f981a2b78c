/*
 * Plain holder for a notice_table row, with no checks in any setter. readFlag is an int, so a new
 * model starts at 0, unread, until setReadFlag(1) is called.
 */
package com.welvatra.sytu.db;

/**
 * A row of notice_table: an announcement and whether it was read (readFlag 1).
 */
public class NoticeModel {

	private String noticeId;		// 公告ID
	private String noticeTitle;		// 标题
	private String noticeDetail;		// 详情
	private String noticeDateTime;		// 发布时间
	private int readFlag;		// 已读标志

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeDetail() {
		return noticeDetail;
	}

	public void setNoticeDetail(String noticeDetail) {
		this.noticeDetail = noticeDetail;
	}

	public String getNoticeDateTime() {
		return noticeDateTime;
	}

	public void setNoticeDateTime(String noticeDateTime) {
		this.noticeDateTime = noticeDateTime;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
}
