/*
 * Fields map the answer's student_id and username keys.
 */
package com.welvatra.sytu.data;

/**
 * One member of a room in the bind answer.
 */
public class RoomBind
{
	private String student_id;// 学号
	private String username;// 姓名

	public String getStudent_id()
	{
		return student_id;
	}

	public String getUsername()
	{
		return username;
	}
}
