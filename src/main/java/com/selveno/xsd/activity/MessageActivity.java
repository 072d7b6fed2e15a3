/*
 * Binds views in initData, then in initViews subscribes to EventBus and builds the unread-count
 * and list loaders that later steps need. Once the login check passes, the type names are fetched;
 * only on success are the tabs drawn and counts and messages requested. Tabs are rebuilt from
 * names, counts and the shown type whenever any of these change, and the list is rebuilt on each
 * list result. A MessageTypeEvent reloads both counts and list, and the subscription ends in
 * onDestroy.
 */
package com.selveno.xsd.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.volunteer.MessageListLoader;
import app.volunteer.MessageTypeChanger;
import app.volunteer.MessageTypeLoader;
import app.volunteer.UnreadCountLoader;
import event.MessageTypeEvent;
import session.UserSession;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.xsd.R;
import com.selveno.xsd.entity.Message;
import com.selveno.xsd.entity.MessageTypeItem;
import com.selveno.xsd.entity.NewMessageCount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The volunteer messages, which a web page opens (the bridge's messagePage): the message types
 * with the user's unread counts, the chosen type's messages, and a tap on an unread message marks
 * it read.
 */
public class MessageActivity extends NeedLoginActivity implements View.OnClickListener {

  public BaseImageView closeButton;
  public LinearLayout typesView;
  public LinearLayout listView;

  /**
   * Index i holds the name of type i + 1; empty until the type loader answers, so no tabs are
   * drawn before then.
   */
  public List<String> names = new ArrayList<>();
  /**
   * A null result is replaced by an empty list so showTypes can always loop over it.
   */
  public List<NewMessageCount> counts = new ArrayList<>();
  /**
   * The type shown, 1 for the first name.
   */
  public int type = 1;

  /**
   * Both loaders are made in initViews and used by onLoginChecked and onMessageRead, so they must
   * exist before those run.
   */
  public UnreadCountLoader countLoader;
  public MessageListLoader listLoader;

  @Override
  public void initData() {
    setContentView(R.layout.activity_xsd_message);
    StatusBarUtil.setLightMode(this);
    StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.white);
    closeButton = findViewById(R.id.close_btn);
    typesView = findViewById(R.id.message_types);
    listView = findViewById(R.id.message_list);
  }

  @Override
  public void initViews() {
    closeButton.setOnClickListener(this);
    EventBus.getDefault().register(this);
    countLoader = new UnreadCountLoader(this, new UnreadCountLoader.UnreadCountCallback() {
      @Override
      public void onSuccess(List<NewMessageCount> list) {
        counts = list == null ? new ArrayList<>() : list;
        // Counts may come before or after the names; redrawing on each keeps the tabs in step with
        // both.
        showTypes();
      }

      @Override
      public void onError(int code, String msg) {
        ToastUtil.showToast(msg);
      }
    });
    listLoader = new MessageListLoader(this, new MessageListLoader.MessageListCallback() {
      @Override
      public void onSuccess(List<Message> list) {
        showMessages(list);
      }

      @Override
      public void onError(int code, String msg) {
        ToastUtil.showToast(msg);
      }

      @Override
      public void onFinish() {
      }
    });
  }

  @Override
  public void onLoginChecked() {
    new MessageTypeLoader(this, new MessageTypeLoader.MessageTypeCallback() {
      @Override
      public void onSuccess(MessageTypeItem data) {
        names = data.getNames();
        showTypes();
        // Counts and messages are only requested after the names arrive, so a failed type load
        // leaves the screen empty.
        countLoader.loadUnreadCount();
        loadMessages();
      }

      @Override
      public void onError(int code, String msg) {
        ToastUtil.showToast(msg);
      }
    }).loadMessageType();
  }

  public final void loadMessages() {
    // Only the first page of 20 for the shown type is ever asked for here.
    listLoader.loadPage(UserSession.getUserId(this), 1, 20, type);
  }

  /**
   * One tab per type name, with its unread count when there is one; the shown type is colored.
   */
  public final void showTypes() {
    typesView.removeAllViews();
    // With names ["A", "B"] and counts [{type 2, count 3}] this draws "A" and "B(3)"; while type
    // is 1, "A" is blue.
    for (int i = 0; i < names.size(); i++) {
      final int tabType = i + 1;
      int unread = 0;
      for (NewMessageCount count : counts) {
        // If one type appears twice in counts, the later entry wins.
        if (count.getType() == tabType) unread = count.getCount();
      }
      TextView tab = new TextView(this);
      tab.setGravity(Gravity.CENTER);
      tab.setText(unread > 0 ? names.get(i) + "(" + unread + ")" : names.get(i));
      tab.setTextColor(tabType == type ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
      tab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The type is set before redrawing so the colour moves to this tab, and the list is then
          // loaded for it.
          type = tabType;
          showTypes();
          loadMessages();
        }
      });
      // Width 0 with weight 1 gives every tab an equal share of the row.
      typesView.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }
  }

  public final void showMessages(List<Message> list) {
    listView.removeAllViews();
    for (final Message message : list) {
      TextView row = new TextView(this);
      // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
      row.setPadding(32, 24, 32, 24);
      row.setText((message.getStatus() == 0 ? "[未读] " : "") + message.getTitle() + "\n"
          + message.getContent() + "\n" + message.getCreateTime());
      row.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only unread messages send the change; the row itself is not altered here and only
          // changes when the list is loaded again.
          if (message.getStatus() == 0) {
            MessageTypeChanger.changeMessageType(MessageActivity.this, message.getId());
          }
        }
      });
      listView.addView(row);
    }
  }

  /**
   * A message marked read: the counts and the list are read again.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageRead(MessageTypeEvent event) {
    // Both are reloaded so the tab counts and the unread tags agree.
    countLoader.loadUnreadCount();
    loadMessages();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.close_btn) {
      finish();
    }
  }

  @Override
  public void onDestroy() {
    // Unregistered before super so no event reaches the screen while it is torn down.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
}
