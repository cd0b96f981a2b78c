/*
 * Read after login for the student's name saved by LoginActivity; rooms are read there from
 * AnalyzeJsonData's list instead of getRoom.
 */
package com.welvatra.sytu.data;

import java.util.List;

/**
 * The room key of the login answer: the session token, the student's name and the rooms the student is bound to. Gson fills the fields by their JSON key names.
 */
public class LoginData
{
	private String token;// 令牌
	private String username;// 学生姓名
	private List<Room> room;// 绑定的房间

	public String getToken()
	{
		return token;
	}

	public String getUsername()
	{
		return username;
	}

	public List<Room> getRoom()
	{
		return room;
	}
}
