/*
 * Holds one consumption entry that Gson fills by field name: consumer_date, balance and
 * used_energy match JSON keys of the same name, all kept as strings.
 */
package com.welvatra.sytu.data;

public class ConsumeRecords
{
	private String consumer_date;// 消费时间
	private String balance;// 剩余电量
	private String used_energy;// 消耗电量

	public String getConsumer_date()
	{
		return consumer_date;
	}

	public void setConsumer_date(String consumer_date)
	{
		this.consumer_date = consumer_date;
	}

	public String getBalance()
	{
		return balance;
	}

	public void setBalance(String balance)
	{
		this.balance = balance;
	}

	public String getUsed_energy()
	{
		return used_energy;
	}

	public void setUsed_energy(String used_energy)
	{
		this.used_energy = used_energy;
	}
}
