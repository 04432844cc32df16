package com.zalsabex.support.gdx.base;

import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * An AndroidApplication whose content view is the subclass's layout, set in onCreate.
 */
public abstract class GdxActivity extends AndroidApplication {
	protected String TAG = getClass().getSimpleName();

	/**
	 * Set when the activity is destroyed, so late broadcasts and bus events can be dropped.
	 */
	protected boolean isDestroyed;

	protected abstract int getLayoutRes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes());
	}

	@Override
	protected void onDestroy() {
		isDestroyed = true;
		super.onDestroy();
	}

	/**
	 * Hides the status and navigation bars again, e.g. after the on-screen keyboard showed them.
	 */
	protected void immersiveFullScreen() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
