/*
 * A bottom-anchored dialog for typing a text message, with a panel that switches between the soft
 * keyboard and an emoji board. The constructor builds the views in initViews and then applies
 * window placement and the starting input mode in setupWindow. That order is required because
 * setupWindow uses the views and the input manager created there. The board height always changes
 * through animateBoardHeight, driven by the emoji button, taps on the input, and the
 * keyboard-height listener. Sending goes through sendText, and every dismissal reports the current
 * input text to the listener.
 */
package com.selveno.bdlive.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import util.ClickUtil;

import com.selveno.bdlive.R;
import com.selveno.emjio.widget.EmojiBoard;
import com.selveno.emjio.widget.EmojiEdittext;

import app.theme.DensityUtil;
import app.toast.ToastUtil;
import app.auth.KeyboardPopup;

//弹出输入法的dialog
public class OperationTextMsgDialog extends AppCompatDialog {

	public TextView confirmButton;
	public EmojiEdittext inputEdit;
	public TextView counterView;
	public ImageView emojiButton;
	public EmojiBoard emojiBoard;

	public Activity activity;
	public InputMethodManager imm;
	// 消息回调接口
	public OnTextSendListener listener;
	/**
	 * Last keyboard height measured in the layout-change listener, in pixels. It is compared on
	 * the next layout to spot a shown-to-hidden change and is reset to 0 by dismiss.
	 */
	public int keyboardHeight = 0;
	public int inputMode;  //1表情弹出，其他键盘弹出
	public int maxLength = 100;

	/**
	 * Time of the last ACTION_DOWN on the input, used to tell a short tap from a long press on
	 * ACTION_UP.
	 */
	public long lastTouchTime = -1;
	//软件盘弹起后所占高度阀值
	private static final int keyHeight = 200;
	/**
	 * The window is told not to resize for the keyboard. Instead the emoji board is grown to the
	 * measured keyboard height, so the input row stays above it.
	 */
	public OperationTextMsgDialog(@NonNull Activity activity, int themeResId,int inputMode) {
		super(activity, themeResId);

		this.activity = activity;
		getWindow().setWindowAnimations(R.style.commentReplyAnimStyle);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		this.inputMode = inputMode;

		initViews();
		setupWindow();
	}

	/**
	 * Needs emojiButton, emojiBoard and imm, so it runs only after initViews. Mode 1 opens the
	 * board at 208dp with the button selected. Any other value focuses the input and forces the
	 * keyboard up.
	 */
	public final void setupWindow() {
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(p);
		this.setCancelable(true);

		if(inputMode == 1){
			emojiButton.setSelected(true);
			animateBoardHeight(emojiBoard.getLayoutParams().height,DensityUtil.dpToPx(activity,208.0F));
		}else {
			dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			inputEdit.requestFocus();
			imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
			View currentFocus = getWindow().getDecorView().findFocus();
			if (currentFocus != null) {
				ClickUtil.showKeyboard(currentFocus);
			}
		}
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * 点击确定，发送消息
	 */
	public final void sendText() {
		// The text is trimmed before both the length check and the empty check, so input of only
		// spaces counts as empty.
		final String content = inputEdit.getText().toString().trim();
		// For example, with maxLength 100 a 101-character message shows the limit toast and
		// returns early, keeping the text for editing. A maxLength of 0 or less turns the check
		// off.
		if (maxLength > 0 && content.length() > maxLength){
			Toast.makeText(activity, "超过最大字数限制" + maxLength, Toast.LENGTH_LONG).show();
			return;
		}

		// 隐藏软键盘
		if (!TextUtils.isEmpty(content)) {
			listener.onTextSend(content);
			imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken() ,0);
			// The text is cleared before dismiss, so the listener's dismiss callback receives an
			// empty string after a send. A back-key or keyboard-hide dismissal passes the unsent
			// draft instead.
			inputEdit.setText("");
			dismiss();
		}else{
			ToastUtil.showToast("请输入文字");
		}
		inputEdit.setText(null);
	}

	public void setInputHint(String hintText) {
		inputEdit.setHint(hintText);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cleared so that a stale height from this showing can't trigger the keyboard-hide
		// dismissal on the next layout.
		keyboardHeight = 0;

		if (listener != null){
			listener.dismiss(inputEdit.getText().toString());
		}
	}

	// 发送文字和关闭对话框的回调
	public interface OnTextSendListener {
		void onTextSend(String msg);

		void dismiss(String msg);
	}


	public void setOnTextSendListener(OnTextSendListener listener) {
		this.listener = listener;
	}

	public final void initViews() {
		setContentView(R.layout.operation_dialog_input_text_msg);
		inputEdit = findViewById(R.id.et_input_message);
		counterView = findViewById(R.id.tv_test);
		emojiButton = findViewById(R.id.emoji);
		emojiBoard = findViewById(R.id.emoji_board);

		LinearLayout rl_inputdlg_view = findViewById(R.id.rl_inputdlg_view);
		initKeyboardListener();

		inputEdit.requestFocus();
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Switches the confirm button between two text colors depending on whether the
				// input holds any text.
				if(charSequence.length()>0){
					confirmButton.setTextColor(Color.parseColor("#FF9348"));
				}
				else{
					confirmButton.setTextColor(Color.parseColor("#999999"));
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Shows the typed length against the limit, for example "12/100".
				counterView.setText(editable.length() + "/" + maxLength);
			}
		});
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// The IME Done action sends like the confirm button and returns true to consume
				// the action.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					sendText();
					return true;
				}
				return false;

			}
		});
		// 点击输入框时收起表情面板
		inputEdit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(emojiBoard.getLayoutParams().height > 0){
					emojiButton.setSelected(false);
					animateBoardHeight(OperationTextMsgDialog.this.emojiBoard.getLayoutParams().height,0);
				}
				View decorView = getWindow().getDecorView();
				View currentFocus = decorView.findFocus();
				if (currentFocus != null) {
					ClickUtil.showKeyboard(currentFocus);
				}
			}
		});
		// 短按输入框时收起表情面板
		inputEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean res = false;
				switch(event.getAction()){
					// A release within the system long-press timeout counts as a tap: it collapses
					// an open board, shows the keyboard, and returns true to consume the release.
					// A longer hold returns false so default handling such as text selection
					// proceeds.
					case MotionEvent.ACTION_UP:
						long millis = System.currentTimeMillis() - lastTouchTime;
						if (millis > ViewConfiguration.getLongPressTimeout()){
							res = false;
						}else{
							if(emojiBoard.getLayoutParams().height > 0){
								emojiButton.setSelected(false);
								animateBoardHeight(OperationTextMsgDialog.this.emojiBoard.getLayoutParams().height,0);
							}
							View decorView = getWindow().getDecorView();
							View currentFocus = decorView.findFocus();
							if (currentFocus != null) {
								ClickUtil.showKeyboard(currentFocus);
							}
							res = true;
						}
						break;
					case MotionEvent.ACTION_DOWN:
						lastTouchTime = System.currentTimeMillis();

						break;
				}
				return res;
			}
		});

		emojiBoard.setItemClickListener(new EmojiBoard.OnEmojiItemClickListener() {
		});

		imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		confirmButton = findViewById(R.id.btConfirm);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});

		inputEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		final RelativeLayout rl_outside_view = findViewById(R.id.rl_outside_view);
		rl_inputdlg_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
				// The keyboard height is the gap between the root view's height and the bottom of
				// the visible frame. For example, a 2000px root with the visible bottom at 1200
				// gives 800.
				Rect r = new Rect();
				// 获取当前界面可视部分
				OperationTextMsgDialog.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				//获取屏幕的高度
				int screenHeight = OperationTextMsgDialog.this.getWindow().getDecorView().getRootView().getHeight();
				//获取键盘高度
				int keyboardHeight = screenHeight - r.bottom;
				// Fires only when the height drops to 0 or below after a positive value, for
				// example 800 then 0. Hiding the keyboard therefore closes the dialog.
				if (keyboardHeight <= 0 && OperationTextMsgDialog.this.keyboardHeight > 0) {
					// keyboard hide
					OperationTextMsgDialog.this.dismiss();

				}
				OperationTextMsgDialog.this.keyboardHeight = keyboardHeight;
			}
		});

		/**
		 * 表情按钮点击事件
		 */
		emojiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The keyboard is hidden first, and then the board toggles between 0 and 208dp
				// based on the button's selected state.
				if (getWindow() != null) {
					View currentFocus = getWindow().getDecorView().findFocus();
					if (currentFocus != null) {
						ClickUtil.hideKeyboard(currentFocus);
					}
					if (emojiButton.isSelected()) {
						emojiButton.setSelected(false);
						animateBoardHeight(emojiBoard.getLayoutParams().height, 0);
					}else {
						emojiButton.setSelected(true);
						animateBoardHeight(emojiBoard.getLayoutParams().height, DensityUtil.dpToPx(activity,208.0F));
					}
				}
			}
		});

		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Dismisses on a back key with no repeat. Returning false lets the dialog's
				// default back handling run as well.
				if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
					dismiss();
				}

				return false;
			}
		});
	}

	//软件盘的监听
	public final void initKeyboardListener() {
		new KeyboardPopup(activity).show().setListener(new KeyboardPopup.OnKeyboardHeightListener() {
			@Override
			public void onKeyboardHeightChanged(int height) {
				// Heights above the 200px threshold count as an open keyboard, so the board is
				// sized to match it and the emoji button is deselected. Smaller heights collapse
				// the board unless emoji mode is selected.
				if (height > keyHeight) {
					emojiButton.setSelected(false);
					animateBoardHeight(emojiBoard.getLayoutParams().height, height);
				} else if (!emojiButton.isSelected()) {
					animateBoardHeight(emojiBoard.getLayoutParams().height, 0);
				}
			}

		});
	}

	public final void animateBoardHeight(int from, int to) {

		// Animates from the board's current height to the target. For example, from 0 to the pixel
		// value of 208dp over 150ms, with each frame writing the height into the layout params and
		// requesting a new layout.
		ValueAnimator anim = ValueAnimator.ofInt(from, to);

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				emojiBoard.getLayoutParams().height = (Integer) animation.getAnimatedValue();

				emojiBoard.requestLayout();

			}

		});

		anim.setDuration(DEFAULT_DURATION);

		anim.start();

	}

	private static final long DEFAULT_DURATION = 150;
}
