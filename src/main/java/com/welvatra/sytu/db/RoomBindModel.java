/*
 * Plain holder with unchecked setters. bindFlag is an int and starts at 0; LoginActivity sets 1
 * only on the first room of the login answer and 0 on all others.
 */
package com.welvatra.sytu.db;

/**
 * A row of bind_room: a room the logged-in student is bound to. bindFlag 1 marks the room in use, 0 the others.
 */
public class RoomBindModel {

	private String roomId;		// 房间号
	private String roomName;		// 房间名称
	private String studentId;		// 学号
	private String studentName;		// 姓名
	private int bindFlag;		// 绑定标志

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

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

	public int getBindFlag() {
		return bindFlag;
	}

	public void setBindFlag(int bindFlag) {
		this.bindFlag = bindFlag;
	}
}
