/*
 * Room entry from the room list; getId and setId read and write the value under the room_id key.
 */
package com.welvatra.sytu.data;

public class Room
{														// 房间
	private String room_id;// 房间ID
	private String room_name;// 房间名称

	public String getId()
	{
		return room_id;
	}

	public void setId(String id)
	{
		this.room_id = id;
	}

	public String getRoom_name()
	{
		return room_name;
	}

	public void setRoom_name(String room_name)
	{
		this.room_name = room_name;
	}
}
