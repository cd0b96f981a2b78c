/*
 * Holds the bound-room list under room_group_records; analyzeRoomBindJson stores it as is,
 * including null.
 */
package com.welvatra.sytu.data;

import java.util.List;

public class RoomBindForm
{
	private List<RoomBind> room_group_records;

	public List<RoomBind> getRoomGroupRecords()
	{
		return room_group_records;
	}

	public void setRoomGroupRecords(List<RoomBind> room_group_records)
	{
		this.room_group_records = room_group_records;
	}
}
