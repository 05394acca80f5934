/*
 * Sends score, gender and face type as encoded query values with GET.
 */
package com.dm.meter.system;

/**
 * 按评分、性别与脸型向服务器要解读（score），回复交给 onResult。
 */
public class ScoreRequest extends ServerRequest {
	private final RequestCallback callback;
	private final String score;
	private final String gender;
	private final String faceType;

	public ScoreRequest(RequestCallback callback, String score, String gender, String faceType) {
		this.callback = callback;
		this.score = score;
		this.gender = gender;
		this.faceType = faceType;
	}

	@Override
	public void run() {
		// A null argument is sent as the text "null", because encode applies String.valueOf first.
		callback.onResult(send("score?score=" + encode(score) + "&gender=" + encode(gender)
				+ "&type=" + encode(faceType), null));
	}
}
