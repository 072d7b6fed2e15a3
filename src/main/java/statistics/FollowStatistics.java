package statistics;

import android.content.Context;

import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.List;

import integral.IntegralTaskHelper;
import integral.data.IntegralPresenter;

/**
 * Counts a follow toward the user's point missions.
 */
public class FollowStatistics {

    /**
     * The mission type of following.
     */
    public static final int FOLLOW_MISSION_TYPE = 9;

    /**
     * Completes each follow mission once for a follow that just succeeded. Missions already
     * completed, or a signed-out user, are left alone by IntegralTaskHelper.
     */
    public static void report(Context context) {
        final Context appContext = context.getApplicationContext();
        new IntegralPresenter(appContext).loadConfigs(FOLLOW_MISSION_TYPE, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                for (IntegralConfig config : configs) {
                    IntegralTaskHelper.completeTask(appContext, config.getId(), null, null);
                }
            }

            @Override
            public void error() {
            }
        });
    }
}
