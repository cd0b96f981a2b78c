/*
 * Holds the answer list for one question; null when the answer key is absent.
 */
package com.welvatra.sytu.data;

import java.util.List;

public class ProblemDetailForm
{
	private List<ProblemDetail> answer;

	public List<ProblemDetail> getAnswer()
	{
		return answer;
	}

	public void setAnswer(List<ProblemDetail> answer)
	{
		this.answer = answer;
	}
}
