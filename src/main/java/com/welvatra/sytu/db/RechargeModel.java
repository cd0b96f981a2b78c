package com.welvatra.sytu.db;

/**
* @category com.welvatra.sytu.db
*/

public class RechargeModel {
	
	/**
	 * All fields start unset: the strings are null and rechargeValue is 0.0. There is no
	 * validation, so a getter returns exactly what the matching setter received.
	 */
	public RechargeModel() {
		super();
	}

	private String roomId;
	/**
	 * This is free text. No set of allowed values is enforced here.
	 */
	private String rechargeType;
	private String rechargeAddress;	// 充值地点
	private String rechargePerson;	// 充值人
	private String rechargeAccount;	// 充值帐号
	/**
	 * This is stored as a string, so any ordering or date maths depends on the caller's format.
	 */
	private String rechargeDateTime;// 充值时间
	/**
	 * The amount is a float, so currency values are approximate. An unset record reads as 0.0
	 * rather than as missing.
	 */
	private float rechargeValue;
	
	/**
	 * 获取roomId
	 * @return roomId
	 */
	
	public String getRoomId() {
		return roomId;
	}

	/**
	 * 设置roomId
	 * @param roomId
	 */
	
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	
	/**
	 * 获取rechargeType
	 * @return rechargeType
	 */
	
	public String getRechargeType() {
		return rechargeType;
	}

	/**
	 * 设置rechargeType
	 * @param rechargeType
	 */
	
	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	/**
	 * 获取rechargeAddress
	 * @return rechargeAddress
	 */
	
	public String getRechargeAddress() {
		return rechargeAddress;
	}

	/**
	 * 设置rechargeAddress
	 * @param rechargeAddress
	 */
	
	public void setRechargeAddress(String rechargeAddress) {
		this.rechargeAddress = rechargeAddress;
	}

	/**
	 * 获取rechargePerson
	 * @return rechargePerson
	 */
	
	public String getRechargePerson() {
		return rechargePerson;
	}

	/**
	 * 设置rechargePerson
	 * @param rechargePerson
	 */
	
	public void setRechargePerson(String rechargePerson) {
		this.rechargePerson = rechargePerson;
	}

	/**
	 * 获取rechargeAccount
	 * @return rechargeAccount
	 */
	
	public String getRechargeAccount() {
		return rechargeAccount;
	}

	/**
	 * 设置rechargeAccount
	 * @param rechargeAccount
	 */
	
	public void setRechargeAccount(String rechargeAccount) {
		this.rechargeAccount = rechargeAccount;
	}

	/**
	 * 获取rechargeDateTime
	 * @return rechargeDateTime
	 */
	
	public String getRechargeDateTime() {
		return rechargeDateTime;
	}

	/**
	 * 设置rechargeDateTime
	 * @param rechargeDateTime
	 */
	
	public void setRechargeDateTime(String rechargeDateTime) {
		this.rechargeDateTime = rechargeDateTime;
	}

	/**
	 * 获取rechargeValue
	 * @return rechargeValue
	 */
	
	public float getRechargeValue() {
		return rechargeValue;
	}

	/**
	 * 设置rechargeValue
	 * @param rechargeValue
	 */
	
	public void setRechargeValue(float rechargeValue) {
		this.rechargeValue = rechargeValue;
	}

	

}
