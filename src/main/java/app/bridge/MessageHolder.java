/*
 * Lazily creates one shared holder for a callback that receives a message string with a context;
 * getCallback returns null until setCallback runs, and each call replaces the previous one.
 */
package app.bridge;

import android.content.Context;

public class MessageHolder {
	public static MessageHolder instance;
	public MessageCallback callback;

	public static MessageHolder getInstance() {
		if (instance == null) {
			instance = new MessageHolder();
		}
		return instance;
	}

	public MessageCallback getCallback() {
		return callback;
	}

	public void setCallback(MessageCallback callback) {
		this.callback = callback;
	}

	public interface MessageCallback {
		void onMessage(Context context, String message);
	}
}
