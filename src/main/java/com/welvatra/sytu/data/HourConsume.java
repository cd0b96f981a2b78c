/*
 * Holds the data object of the hourly-usage payload, which Gson fills by its snake_case field
 * names. Accessor names such as getCurrentBalance do not affect parsing; the field names decide
 * which JSON key is read. Every value is kept as a string, so numeric use needs parsing first.
 */
package com.welvatra.sytu.data;

import java.util.List;

public class HourConsume
{
	private List<HourRecords> consumer_hour_records;// 24小时用电数据
	private String current_balance;// 当前剩余电量
	private String energy_price;// 电费电价
	private String use_date;// 数据使用时间
	private String predict_day;// 预计可用天数
	private String code;

	public List<HourRecords> getConsumerHourRecords()
	{
		return consumer_hour_records;
	}

	public void setConsumerHourRecords(List<HourRecords> mList)
	{
		this.consumer_hour_records = mList;
	}

	public String getCurrentBalance()
	{
		return current_balance;
	}

	public void setCurrentBalance(String mCurrentBalance)
	{
		this.current_balance = mCurrentBalance;
	}

	public String getEnergyPrice()
	{
		return energy_price;
	}

	public void setEnergyPrice(String mEnergyPrice)
	{
		this.energy_price = mEnergyPrice;
	}

	public String getUsedate()
	{
		return use_date;
	}

	public void setUsedate(String mUsedate)
	{
		this.use_date = mUsedate;
	}

	public String getPredictDay()
	{
		return predict_day;
	}

	public void setPredictDay(String day)
	{
		this.predict_day = day;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}
}
