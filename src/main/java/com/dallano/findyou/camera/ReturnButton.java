package com.dallano.findyou.camera;

/**
 * The return control of the capture bar (CaptureLayout draws it as an image); callers listen to
 * it through ReturnLisenter.
 */
public class ReturnButton {

	public interface ReturnLisenter {
		void onReturn();
	}
}
