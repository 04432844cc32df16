package com.zalsabex.okey101.widget;

/**
 * Told once per click, with the id given to the widget's builder.
 */
public interface ClickCallback {
	void onButtonClick(String buttonId);
}
