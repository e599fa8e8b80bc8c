// Replacement for the Android-PickerView (contrarywind) OnItemSelectedListener.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
