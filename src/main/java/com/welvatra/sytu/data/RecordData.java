/*
 * Gson-style holder whose one field maps the answer's "data" key.
 */
package com.welvatra.sytu.data;

/**
 * Wraps the top-level data key of the sync answer.
 */
public class RecordData
{
	private Record data;// 同步记录

	public Record getData()
	{
		return data;
	}
}
