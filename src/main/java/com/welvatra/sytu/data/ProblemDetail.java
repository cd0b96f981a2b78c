/*
 * Holds only the answer text, keyed "content".
 */
package com.welvatra.sytu.data;

/**
 * One item of the question detail answer.
 */
public class ProblemDetail
{
	private String content;// 问题解答

	public String getContent()
	{
		return content;
	}
}
