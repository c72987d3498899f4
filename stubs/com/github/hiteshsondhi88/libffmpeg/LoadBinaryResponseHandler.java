// Stand-in for the FFmpeg wrapper library's handler of the same name: empty callbacks for
// FFmpeg.loadBinary.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

	public void onStart() {
	}

	public void onSuccess() {
	}

	public void onFailure() {
	}

	public void onFinish() {
	}
}
