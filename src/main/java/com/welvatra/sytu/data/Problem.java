/*
 * question_id is read through getQuestionId, unlike the underscore-named getters elsewhere.
 */
package com.welvatra.sytu.data;

/**
 * One common question of the sync answer. The field names must match the JSON keys.
 */
public class Problem
{
	private String question_id;// 问题ID
	private String title;// 标题
	private String content;// 内容

	public String getQuestionId()
	{
		return question_id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}
}
