/*
 * Outer wrapper whose data key holds the room-binding object.
 */
package com.welvatra.sytu.data;

public class RoomBindData
{
	private RoomBindForm data;

	public RoomBindForm getData()
	{
		return data;
	}

	public void setData(RoomBindForm data)
	{
		this.data = data;
	}
}
