package com.welvatra.sytu.data;

/**
* @category com.welvatra.sytu.data
*/

public class RoomData {

	/**
	 * Holds a single LoginData. It stays null until setRoom is called, and the setter stores
	 * whatever it is given, null included.
	 */
	private LoginData room;

	/**
	 * 获取room
	 * @return  room
	 */

	public LoginData getRoom() {
		return room;
	}

	/**
	 * 设置room
	 * @param room
	 */

	public void setRoom(LoginData room) {
		this.room = room;
	}

}
