/*
 * Every field stays a string, so amounts must be parsed before any sum or comparison.
 */
package com.welvatra.sytu.data;

/**
 * One recharge of the sync answer. Values stay as the strings sent; pay_time is yyyy-MM-dd HH:mm:ss.
 */
public class PayRecords
{
	private String pay_account;// 充值账号
	private String pay_address;// 充值地点
	private String pay_time;// 充值时间
	private String pay_person;// 充值人
	private String pay_type;// 充值方式
	private String pay_amount;// 充值金额

	public String getPay_account()
	{
		return pay_account;
	}

	public String getPay_address()
	{
		return pay_address;
	}

	public String getPay_time()
	{
		return pay_time;
	}

	public String getPay_person()
	{
		return pay_person;
	}

	public String getPay_type()
	{
		return pay_type;
	}

	public String getPay_amount()
	{
		return pay_amount;
	}
}
