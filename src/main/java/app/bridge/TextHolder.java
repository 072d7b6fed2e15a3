/*
 * Lazily creates one shared holder for a callback that opens, shows or sends a text; with no
 * setter here, getCallback is null until the public field is assigned.
 */
package app.bridge;

import android.content.Context;

public class TextHolder {
	public static TextHolder instance;
	public TextCallback callback;

	public static TextHolder getInstance() {
		if (instance == null) {
			instance = new TextHolder();
		}
		return instance;
	}

	public TextCallback getCallback() {
		return callback;
	}

	public interface TextCallback {
		void onOpen(Context context, String text);

		void onShow(Context context, String text);

		void onSend(Context context, String text);
	}
}
