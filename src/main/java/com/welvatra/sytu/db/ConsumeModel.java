package com.welvatra.sytu.db;

/**
* @category com.welvatra.sytu.db
*/

public class ConsumeModel {
	
	/**
	 * Every field starts at its default: null for the strings and 0.0 for the floats. Callers must
	 * set them before use.
	 */
	public ConsumeModel() {
		
	}

	private String roomId;			// 房间号
	/**
	 * This is the balance at the end of one day. It is a float, so amounts in cents are only
	 * approximate.
	 */
	private float consumeBalance;	// 某天结束时的余额
	private float consumeEnergy;	// 电量
	/**
	 * This holds the date only (year, month, day) as a string. Nothing here checks its format.
	 */
	private String consumeDate;		// 时间（年月日）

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
	 * 获取consumeBalance
	 * @return consumeBalance
	 */
	
	public float getConsumeBalance() {
		return consumeBalance;
	}

	/**
	 * 设置consumeBalance
	 * @param consumeBalance
	 */
	
	public void setConsumeBalance(float consumeBalance) {
		this.consumeBalance = consumeBalance;
	}
	
	/**
	 * 获取consumeEnergy
	 * @return consumeEnergy
	 */
	
	public float getConsumeEnergy() {
		return consumeEnergy;
	}

	/**
	 * 设置consumeEnergy
	 * @param consumeEnergy
	 */
	
	public void setConsumeEnergy(float consumeEnergy) {
		this.consumeEnergy = consumeEnergy;
	}

	/**
	 * 获取consumeDate
	 * @return consumeDate
	 */
	
	public String getConsumeDate() {
		return consumeDate;
	}

	/**
	 * 设置consumeDate
	 * @param consumeDate
	 */
	
	public void setConsumeDate(String consumeDate) {
		this.consumeDate = consumeDate;
	}

}
