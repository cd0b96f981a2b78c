/*
 * One hourly entry, filled by Gson from consumer_hour_records and also rebuilt by LoginPersonInfo
 * from stored keys, where a missing key gives the empty default rather than null.
 */
package com.welvatra.sytu.data;

public class HourRecords
{
	private String balance;// 剩余电量
	private String used_energy;// 消耗电量
	private String datetime;// 时间

	public String getBalance()
	{
		return balance;
	}

	public void setBalance(String mBalance)
	{
		this.balance = mBalance;
	}

	public String getUsed_energy()
	{
		return used_energy;
	}

	public void setUsed_energy(String mUsed_energy)
	{
		this.used_energy = mUsed_energy;
	}

	public String getDatetime()
	{
		return datetime;
	}

	public void setDatetime(String mDatetime)
	{
		this.datetime = mDatetime;
	}
}
