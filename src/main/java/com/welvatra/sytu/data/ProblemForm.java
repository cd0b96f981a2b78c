/*
 * Holds the question list; analyzeProblemJson copies it into the shared problem list.
 */
package com.welvatra.sytu.data;

import java.util.List;

public class ProblemForm
{
	private List<Problem> question;

	public List<Problem> getQuestion()
	{
		return question;
	}

	public void setQuestion(List<Problem> question)
	{
		this.question = question;
	}
}
