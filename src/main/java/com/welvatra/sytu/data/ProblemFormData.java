/*
 * Outer wrapper whose data key holds the question list object.
 */
package com.welvatra.sytu.data;

public class ProblemFormData
{
	private ProblemForm data;

	public ProblemForm getData()
	{
		return data;
	}

	public void setData(ProblemForm data)
	{
		this.data = data;
	}
}
