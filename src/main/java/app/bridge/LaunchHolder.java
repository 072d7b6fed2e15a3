/*
 * Lazily creates one shared holder for a single launch callback; getCallback returns null until
 * setCallback stores an implementation, and each later call replaces it.
 */
package app.bridge;

import android.content.Context;

public class LaunchHolder {
	public static LaunchHolder instance;
	public LaunchCallback callback;

	public static LaunchHolder getInstance() {
		if (instance == null) {
			instance = new LaunchHolder();
		}
		return instance;
	}

	public LaunchCallback getCallback() {
		return callback;
	}

	public void setCallback(LaunchCallback callback) {
		this.callback = callback;
	}

	public interface LaunchCallback {
		void onLaunch(Context context);
	}
}
