/*
 * Checks the volunteer message screen that the web bridge's messagePage opens. The texts helper
 * reads each row of a LinearLayout as a TextView string, and the single test compares those
 * strings with the expected message types, unread counts and message headings. A message row's
 * text is its title, a newline, then more; unread rows start with [未读]. Tapping a type replaces
 * the message list, and tapping an unread message lowers that type's count by one.
 */
package com.torrizo.app;

import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.xsd.activity.MessageActivity;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.jsbridge.WebAppBridge;

/**
 * The volunteer messages a web page opens (the bridge's messagePage): the types with the user's
 * unread counts, a type's messages, and one marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

    /**
     * Each child is cast to TextView, so a child of any other kind throws ClassCastException.
     */
    private static List<String> texts(LinearLayout views) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < views.getChildCount(); i++) {
            texts.add(((TextView) views.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void pageOpensTheMessagesAndATapMarksOneRead() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        WebAppBridge bridge = SignTest.bridge(context, "https://portal.example/pages/volunteer");
        bridge.messagePage();
        MessageActivity messages = next(bridge.activity, MessageActivity.class).get();

        // Types with unread messages show the count in parentheses; 服务提醒 has none and shows no
        // count.
        assertTrue(waitFor(() -> texts(messages.typesView).equals(List.of("系统通知(1)", "活动消息(2)", "服务提醒"))
                && messages.listView.getChildCount() == 2));
        assertTrue(texts(messages.listView).get(0).startsWith("[未读] 志愿者认证已开放\n"));
        assertTrue(texts(messages.listView).get(1).startsWith("平台维护通知\n"));

        // The second type, 活动消息, whose two messages replace the first type's list.
        messages.typesView.getChildAt(1).performClick();
        assertTrue(waitFor(() -> texts(messages.listView).size() == 2
                && texts(messages.listView).get(0).startsWith("[未读] 江边清洁活动报名成功")));
        View first = messages.listView.getChildAt(0);
        first.performClick();
        // Marking one read drops the type's count from 2 to 1 and removes the tapped message's
        // [未读] mark.
        assertTrue(waitFor(() -> texts(messages.typesView).get(1).equals("活动消息(1)")
                && texts(messages.listView).get(0).startsWith("江边清洁活动报名成功")));
        // The other message of the type stays unread after the tap.
        assertEquals("[未读] 冬季送温暖活动招募", texts(messages.listView).get(1).split("\n")[0]);
    }
}
