/*
 * Lazily creates one shared holder whose callback receives open requests and detail requests
 * carrying an id, title, url and type; getCallback returns null until setCallback stores an
 * implementation.
 */
package app.bridge;

import android.content.Context;

public class DetailHolder {
	public static DetailHolder instance;
	public DetailCallback callback;

	public static DetailHolder getInstance() {
		if (instance == null) {
			instance = new DetailHolder();
		}
		return instance;
	}

	public DetailCallback getCallback() {
		return callback;
	}

	public void setCallback(DetailCallback callback) {
		this.callback = callback;
	}

	public interface DetailCallback {
		void onOpen(Context context);

		void onDetail(Context context, String id, String title, String url, int type);
	}
}
