/*
 * Plain holder linking a student to a room; LoginActivity writes one per member after clearing the
 * room's earlier members.
 */
package com.welvatra.sytu.db;

/**
 * A row of room_person: a member of a room.
 */
public class RoomPersonModel {

	private String studentId;		// 学号
	private String studentName;		// 姓名
	private String roomId;		// 房间号

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
