/*
 * Gson-style holder whose one field maps the answer's "data" key.
 */
package com.welvatra.sytu.data;

/**
 * Wraps the top-level data key of the update answer.
 */
public class AppUpdateDate
{
	private AppUpdate data;// 更新信息

	public AppUpdate getData()
	{
		return data;
	}
}
