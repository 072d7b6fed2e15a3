/*
 * Shows a custom long toast with a title and a points text, placed at the bottom of the screen and
 * offset 145 dp upward.
 */
package integral2;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dimen.DimenUtil;

import com.selveno.bdintrgral.R;

public class MissionToast {
    public static void showMissionToast(Context context,String title, String integral){
        // Only an Activity context can inflate the layout here; with any other context the call
        // does nothing, showing no toast and raising no error.
        if( context instanceof Activity ){
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.mission_complete_toast,null);
            ((TextView) view.findViewById(R.id.title)).setText( title );
            ((TextView) view.findViewById(R.id.integral)).setText( integral );

            // The toast is built on the application context, while its view comes from the
            // Activity's inflater.
            Toast toast = new Toast( context.getApplicationContext() );
            toast.setGravity(Gravity.BOTTOM,0, DimenUtil.dp2px(context,145.0F));
            toast.setDuration( Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        }
    }
}
