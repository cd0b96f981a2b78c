/*
 * Plain holder for a problem_table row with unchecked setters. A new model's readFlag is 0,
 * unread, until set.
 */
package com.welvatra.sytu.db;

/**
 * A row of problem_table: a common question and whether it was read (readFlag 1).
 */
public class ProblemModel {

	private String problemId;		// 问题ID
	private String problemTitle;		// 标题
	private String problemDetail;		// 解答
	private int readFlag;		// 已读标志

	public String getProblemId() {
		return problemId;
	}

	public void setProblemId(String problemId) {
		this.problemId = problemId;
	}

	public String getProblemTitle() {
		return problemTitle;
	}

	public void setProblemTitle(String problemTitle) {
		this.problemTitle = problemTitle;
	}

	public String getProblemDetail() {
		return problemDetail;
	}

	public void setProblemDetail(String problemDetail) {
		this.problemDetail = problemDetail;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
}
