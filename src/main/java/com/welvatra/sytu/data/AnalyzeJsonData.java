/*
 * Turns JSON response strings into model objects and keeps the results in one shared instance that
 * callers read through getters. Each analyze method parses with a new Gson into a wrapper type,
 * takes its data object and copies selected parts into fields, replacing what an earlier parse
 * stored. Every parse catches any exception and only logs it. Fields assigned before the failing
 * step then hold new values, while later ones keep their old values. changeDateTime is separate
 * from the parsing and reformats a date string.
 */
package com.welvatra.sytu.data;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalyzeJsonData
{
	// 接收的数据
	private Record m_record = null;

	/**
	 * Unwrapped data objects set by the analyze methods; each starts null and stays null until a
	 * parse of its kind reaches the line that assigns it.
	 */
	private LoginData m_loginData = null;
	private HourConsume m_hourConsume = null;
	private NoticeDetailForm m_noticeDetailForm = null;
	private NoticeForm m_noticeForm = null;
	private ProblemForm m_problemForm = null;
	private ProblemDetailForm m_problemDetailForm = null;

	// Json解析对象
	private NoticeDetailData m_noticeDetailData;
	/**
	 * Outer objects Gson builds for each payload kind, kept from the last parse of that kind.
	 */
	private NoticeFormData m_noticeFormData;
	private HourConsumeData m_hourConsumeData;
	private RoomData m_roomData;
	private RecordData m_recordData;
	private RoomBindForm m_roomBind;
	private RoomBindData m_roomBindData;
	private ProblemFormData m_problemFormData;
	private ProblemDetailData m_problemDetailData;
	private AppUpdateDate m_appUpdateDate;

	// 单例对象
	private static AnalyzeJsonData analyzeJsonData = null;

	/**
	 * Code, MAC and home time are set only through their setters; no parse method here writes
	 * them.
	 */
	private int m_iCode;
	private String m_strToken;
	private long m_lHomeTime;
	private String m_strMac;
	/**
	 * The room, bind, consume and pay lists start as empty lists, so their getters return a list
	 * before any parse. The notice, problem and answer lists start null.
	 */
	private List<Room> m_roomList = new ArrayList<Room>();
	private List<RoomBind> m_roomBindList = new ArrayList<RoomBind>();
	private List<ConsumeRecords> m_consumeRecordsList = new ArrayList<ConsumeRecords>();
	private List<PayRecords> m_payRecordsList = new ArrayList<PayRecords>();
	private List<Notice> m_noticeList;
	private List<Problem> m_problemList;
	private List<ProblemDetail> m_problemDetailList;

	private AppUpdate m_appUpdate;

	/**
	 * Creates the shared holder on the first call and returns that same object afterwards, so
	 * every caller sees whatever the last parse wrote.
	 */
	public static AnalyzeJsonData getInstance()
	{
		if (analyzeJsonData == null)
		{
			analyzeJsonData = new AnalyzeJsonData();
		}
		return analyzeJsonData;
	}

	/** 解析Json中的房间信息 */
	public void analyzeRoomJson(String strJson)
	{
		// A null strJson makes replaceAll throw, which lands in the catch and leaves every field
		// as it was.
		try
		{
			// 处理空表字符串
			strJson = strJson.replaceAll("\"room\"\\s*:\\s*null", "\"room\":[]");

			// A null under a room key has just been replaced by [], so a null room list parses as
			// an empty list; other nulls stay null. An input of {} is skipped and leaves every
			// field unchanged.
			if (!strJson.equals("{}"))
			{
				Gson gson = new Gson();
				m_roomData = gson.fromJson(strJson, RoomData.class);
				m_loginData = m_roomData.getRoom();
				// If the payload has no inner room object, getRoom returns null and this line
				// throws, after m_roomData and m_loginData were already replaced.
				m_strToken = m_loginData.getToken();
				m_roomList = m_loginData.getRoom();
			}
		}
		catch (Exception e)
		{
			Log.e("AnalyzeJsonData", "解析房间实时数据异常");
		}
	}

	/** 解析Json中的消费记录 */
	public void analyzeRecordJson(String strJson)
	{
		try
		{
			Gson gson = new Gson();
			m_recordData = gson.fromJson(strJson, RecordData.class);
			m_record = m_recordData.getData();
			m_payRecordsList = m_record.getPayRecords();
			m_consumeRecordsList = m_record.getConsumerRecords();
			// Writes the same notice and problem lists that analyzeNoticeJson and
			// analyzeProblemJson fill, so whichever of these parses ran last decides what
			// getNoticeList and getProblemList return.
			m_noticeList = m_record.getAnnouncement();
			m_problemList = m_record.getQuestion();

			Log.e("AnalyzeJsonData", "接收到的Json字符内容：" + strJson);
			// If either record list is null, size() throws here, after all fields above are set,
			// and control goes to the catch.
			Log.e("AnalyzeJsonData", "消费记录数：" + m_consumeRecordsList.size() + "充值记录数：" + m_payRecordsList.size());
		}
		catch (Exception e)
		{
			Log.e("AnalyzeJsonData", "解析同步记录异常");
		}
	}

	/** 解析Json中的公告信息 */
	public void analyzeNoticeJson(String strJson)
	{
		try
		{
			Gson gson = new Gson();
			m_noticeFormData = gson.fromJson(strJson, NoticeFormData.class);
			m_noticeForm = m_noticeFormData.getData();
			m_noticeList = m_noticeForm.getAnnouncement();
		}
		catch (Exception e)
		{
			Log.e("AnalyzeJsonData", "解析公告记录异常");
		}
	}

	/** 解析Json中的公告详情信息 */
	public void analyzeDetailJson(String strJson)
	{
		try
		{
			// Logs the whole incoming text at error level before parsing, so it appears even when
			// the parse then fails.
			Log.e("AnalyzeJsonData", "获取到的公告详情json:" + strJson);

			Gson gson = new Gson();
			m_noticeDetailData = gson.fromJson(strJson, NoticeDetailData.class);
			m_noticeDetailForm = m_noticeDetailData.getData();
		}
		catch (Exception e)
		{
			Log.e("AnalyzeJsonData", "解析公告详情异常");
		}
	}

	/** 解析24小时用电状态 */
	public void analyzeHourRecordJson(String strJson)
	{
		try
		{
			// 处理空表字符串
			strJson = strJson.replaceAll("\"consumer_hour_records\"\\s*:\\s*null", "\"consumer_hour_records\":[]");

			// Replaces a null list by [] as analyzeRoomJson does. Unlike there, {} is still
			// parsed and sets m_hourConsume to null.
			Gson gson = new Gson();
			m_hourConsumeData = gson.fromJson(strJson, HourConsumeData.class);
			m_hourConsume = m_hourConsumeData.getData();
		}
		catch (Exception e)
		{
			Log.e("AnalyzeJsonData", "解析24小时用电状态异常");
		}
	}

	/** 计算绑定的房间信息 */
	public void analyzeRoomBindJson(String strJson)
	{
		try
		{
			Gson gson = new Gson();
			m_roomBindData = gson.fromJson(strJson, RoomBindData.class);
			m_roomBind = m_roomBindData.getData();
			// Replaces the bind list with whatever the payload holds, which is null when
			// room_group_records is absent, so the initial empty list is not kept.
			m_roomBindList = m_roomBind.getRoomGroupRecords();
		}
		catch (Exception e)
		{
			Log.e("AnalyzeJsonData", "解析宿舍绑定数据异常");
		}
	}

	/** 解析常见问题列表 */
	public void analyzeProblemJson(String strJson)
	{
		try
		{
			Gson gson = new Gson();
			m_problemFormData = gson.fromJson(strJson, ProblemFormData.class);
			m_problemForm = m_problemFormData.getData();
			m_problemList = m_problemForm.getQuestion();
		}
		catch (Exception e)
		{
			Log.e("AnalyzeJsonData", "解析常见问题列表异常");
		}
	}

	/** 解析常见问题详情 */
	public void analyzeProblemDetailJson(String strJson)
	{
		try
		{
			Gson gson = new Gson();
			m_problemDetailData = gson.fromJson(strJson, ProblemDetailData.class);
			m_problemDetailForm = m_problemDetailData.getData();
			m_problemDetailList = m_problemDetailForm.getAnswer();
		}
		catch (Exception e)
		{
			Log.e("AnalyzeJsonData", "解析常见问题详情异常");
		}
	}

	/** 解析应用程序更新信息 */
	public void analyzeAppUpdateJson(String strJson)
	{
		try
		{
			Gson gson = new Gson();
			m_appUpdateDate = gson.fromJson(strJson, AppUpdateDate.class);
			m_appUpdate = m_appUpdateDate.getData();
		}
		catch (Exception e)
		{
			Log.e("AnalyzeJsonData", "解析应用程序更新信息异常");
		}
	}

	/** get/set方法 */
	public int getCode()
	{
		return m_iCode;
	}

	public void setCode(int code)
	{
		this.m_iCode = code;
	}

	public String getToken()
	{
		return m_strToken;
	}

	public void setToken(String token)
	{
		this.m_strToken = token;
	}

	/**
	 * Getters return the stored references, not copies, so a caller that modifies a returned list
	 * changes the one held here.
	 */
	public List<Room> getRoomList()
	{
		return m_roomList;
	}

	public void setRoomList(List<Room> roomList)
	{
		this.m_roomList = roomList;
	}

	public HourConsume getHourConsume()
	{
		return m_hourConsume;
	}

	public void setHourConsume(HourConsume hourConsume)
	{
		this.m_hourConsume = hourConsume;
	}

	public NoticeDetailForm getNoticeDetailForm()
	{
		return m_noticeDetailForm;
	}

	public void setNoticeDetailForm(NoticeDetailForm noticeDetailForm)
	{
		this.m_noticeDetailForm = noticeDetailForm;
	}

	public NoticeForm getNoticeForm()
	{
		return m_noticeForm;
	}

	public void setNoticeForm(NoticeForm m_noticeForm)
	{
		this.m_noticeForm = m_noticeForm;
	}

	public ProblemForm getProblemForm()
	{
		return m_problemForm;
	}

	public void setProblemForm(ProblemForm m_problemForm)
	{
		this.m_problemForm = m_problemForm;
	}

	public ProblemDetailForm getProblemDetailForm()
	{
		return m_problemDetailForm;
	}

	public void setProblemDetailForm(ProblemDetailForm m_problemDetailForm)
	{
		this.m_problemDetailForm = m_problemDetailForm;
	}

	public Record getRecord()
	{
		return m_record;
	}

	public void setRecord(Record record)
	{
		this.m_record = record;
	}

	public List<PayRecords> getPayRecordsList()
	{
		return m_payRecordsList;
	}

	public void setPayRecordsList(List<PayRecords> payRecords)
	{
		this.m_payRecordsList = payRecords;
	}

	public List<ConsumeRecords> getConsumeRecordsList()
	{
		return m_consumeRecordsList;
	}

	public void setConsumeRecordsList(List<ConsumeRecords> consumeRecords)
	{
		this.m_consumeRecordsList = consumeRecords;
	}

	public List<Notice> getNoticeList()
	{
		return m_noticeList;
	}

	public void setNoticeList(List<Notice> noticeList)
	{
		this.m_noticeList = noticeList;
	}

	public String getMac()
	{
		return m_strMac;
	}

	public void setMac(String mac)
	{
		this.m_strMac = mac;
	}

	public List<RoomBind> getRoomBindList()
	{
		return m_roomBindList;
	}

	public void setRoomBindList(List<RoomBind> roomBindList)
	{
		this.m_roomBindList = roomBindList;
	}

	public List<Problem> getProblemList()
	{
		return m_problemList;
	}

	public void setProblemList(List<Problem> problemList)
	{
		this.m_problemList = problemList;
	}

	public List<ProblemDetail> getProblemDetailList()
	{
		return m_problemDetailList;
	}

	public void setProblemDetailList(List<ProblemDetail> problemDetailList)
	{
		this.m_problemDetailList = problemDetailList;
	}

	public LoginData getLoginData()
	{
		return m_loginData;
	}

	public void setLoginData(LoginData loginData)
	{
		this.m_loginData = loginData;
	}

	public long getHomeTime()
	{
		return m_lHomeTime;
	}

	public void setHomeTime(long lHomeTime)
	{
		this.m_lHomeTime = lHomeTime;
	}

	public AppUpdate getAppUpdate()
	{
		return m_appUpdate;
	}

	public void setAppUpdate(AppUpdate appUpdate)
	{
		this.m_appUpdate = appUpdate;
	}

	/**
	 * 转换时间为字符串
	 * 
	 * @param strDateTime
	 *            时间字符串
	 */
	public String changeDateTime(String strDateTime)
	{
		// new Date(String) parses with the legacy Date.parse rules, in the default time zone
		// unless the text names one. It throws IllegalArgumentException on text it cannot read,
		// and this call sits outside any try.
		Date date = new Date(strDateTime);
		// getYear counts from 1900 and getMonth from 0, so both are shifted; a January value comes
		// back as month 0 and prints as 01.
		int iYear = date.getYear() + 1900;
		int iMonth = date.getMonth() + 1;
		int iDay = date.getDate();
		int iHour = date.getHours();
		int iMinute = date.getMinutes();
		int iSecond = date.getSeconds();

		// Every part is zero-padded to a fixed width, e.g. hour 9, minute 5, second 0 gives
		// 09:05:00 in the time part.
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", iYear, iMonth, iDay, iHour, iMinute, iSecond);
	}
}
