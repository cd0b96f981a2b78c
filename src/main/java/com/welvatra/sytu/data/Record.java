/*
 * Data object of the sync payload, carrying four lists under the keys pay_records,
 * consumer_records, announcement and question. analyzeRecordJson copies each list into the shared
 * holder, and any key missing from the payload leaves its list null. Because the notice and
 * question lists are shared with the dedicated notice and question parses, a later call to either
 * of those replaces them.
 */
package com.welvatra.sytu.data;

import java.util.List;

public class Record
{
	private List<PayRecords> pay_records;// 充值记录
	private List<ConsumeRecords> consumer_records;// 消费记录
	private List<Notice> announcement;// 公告
	private List<Problem> question;// 问题

	public List<PayRecords> getPayRecords()
	{
		return pay_records;
	}

	public void setPayRecords(List<PayRecords> pay_records)
	{
		this.pay_records = pay_records;
	}

	public List<ConsumeRecords> getConsumerRecords()
	{
		return consumer_records;
	}

	public void setConsumerRecords(List<ConsumeRecords> consumer_records)
	{
		this.consumer_records = consumer_records;
	}

	public List<Notice> getAnnouncement()
	{
		return announcement;
	}

	public void setAnnouncement(List<Notice> announcement)
	{
		this.announcement = announcement;
	}

	public List<Problem> getQuestion()
	{
		return question;
	}

	public void setQuestion(List<Problem> question)
	{
		this.question = question;
	}
}
