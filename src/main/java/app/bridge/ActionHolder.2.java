package app.bridge;

public class ActionHolder {
	public static ActionHolder instance;
	public ActionCallback callback;

	/**
	 * Created lazily on first call; getCallback returns null until setCallback has run.
	 */
	public static ActionHolder getInstance() {
		if (instance == null) {
			instance = new ActionHolder();
		}
		return instance;
	}

	public ActionCallback getCallback() {
		return callback;
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	public interface ActionCallback {
		void onAction();
	}
}
