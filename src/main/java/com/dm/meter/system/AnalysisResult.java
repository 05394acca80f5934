/*
 * Filled by analyze. score starts as "0" and stays that way if parsing fails.
 */
package com.dm.meter.system;

/**
 * analyze 的结果：code 为评分的整数部分，score 为按五官比例算出的分数文本。
 */
public class AnalysisResult {
	public int code;
	public String score;
}
