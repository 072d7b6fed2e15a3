/*
 * Opens system settings screens and reports whether location is on. Both open methods start the
 * settings activity for a result, through the fragment when one is given and through the activity
 * otherwise, so the result arrives in that component's onActivityResult. isLocationEnabled is true
 * when either the GPS provider or the network provider is enabled.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

public class SettingsNavigator {
    public static void openAppSettings(Activity activity, Fragment fragment){
        Intent intent = new Intent();
        intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
        // The package URI points the details screen at this app's own entry.
        intent.setData( Uri.fromParts("package" , activity.getPackageName() , null) );
        if( fragment == null ){
            // The two open methods use different request codes, so onActivityResult can tell which
            // settings screen returned.
            activity.startActivityForResult(intent, 0x9904);
        }else{
            fragment.startActivityForResult(intent, 0x9904);
        }
    }
    public static boolean isLocationEnabled( Context context ){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return isGpsProviderEnabled || isNetProviderEnabled;
    }
    public static void openLocationSettings(Activity activity,Fragment fragment){
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if( fragment == null ){
            activity.startActivityForResult(intent,0x9905);
        }else{
            fragment.startActivityForResult(intent,0x9905);
        }
    }
}
