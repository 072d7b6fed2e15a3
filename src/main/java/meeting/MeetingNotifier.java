package meeting;

import android.content.Context;

import com.selveno.bdrtc.activity.MeetingCreateActivity;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;

/**
 * Shows a video meeting invitation received by push: the meeting screen opens in its answering
 * state, with the inviter's name and photo, for the user to join or decline.
 */
public class MeetingNotifier {

    public static void show(Context context, MeetingNotifyMessage message) {
        MeetingCreateActivity.startFromInvite(context, message.getVideoMeetingId(),
                message.getRealName(), message.getUserPhoto());
    }
}
