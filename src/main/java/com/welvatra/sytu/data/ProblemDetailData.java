/*
 * Outer wrapper whose data key holds the question-answer object.
 */
package com.welvatra.sytu.data;

public class ProblemDetailData
{
	private ProblemDetailForm data;

	public ProblemDetailForm getData()
	{
		return data;
	}

	public void setData(ProblemDetailForm data)
	{
		this.data = data;
	}
}
