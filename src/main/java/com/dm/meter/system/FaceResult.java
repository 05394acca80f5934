/*
 * parseResult starts with score "0" and faceType "j", and a failed parse leaves both as they are.
 */
package com.dm.meter.system;

/**
 * parseResult 的结果：评分的整数部分与脸型（"k" 宽，"j" 窄）。
 */
public class FaceResult {
	public String score;
	public String faceType;
}
