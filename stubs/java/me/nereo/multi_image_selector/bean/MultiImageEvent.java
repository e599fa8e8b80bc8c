// Replacement for MultiImageSelector's (nereo) MultiImageEvent: the EventBus event for the image
// chosen in the pager (its position and path).
package me.nereo.multi_image_selector.bean;

public class MultiImageEvent {
	public final int position;
	public final String path;

	public MultiImageEvent(int position, String path) {
		this.position = position;
		this.path = path;
	}
}
