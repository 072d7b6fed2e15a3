/*
 * Lazily creates one shared holder for a callback taking an event name and value, a code or a
 * text; with no setter here, it stays null unless the public field is assigned.
 */
package app.bridge;

import android.content.Context;

public class EventHolder {
	public static EventHolder instance;
	public EventCallback callback;

	public static EventHolder getInstance() {
		if (instance == null) {
			instance = new EventHolder();
		}
		return instance;
	}

	public EventCallback getCallback() {
		return callback;
	}

	public interface EventCallback {
		void onEvent(Context context, String name, String value);

		void onEventCode(Context context, int code);

		void onEventText(Context context, String text);
	}
}
