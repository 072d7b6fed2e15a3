package update;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.selveno.bdbase.entity.Version;
import com.selveno.bdbase.view.NewVersionDialog;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.api.VersionApi;
import app.network.RetrofitManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Asks the backend for the latest edition of the app and, when its version name is newer than
 * the installed one, shows the new-version dialog, which downloads and installs it. A check
 * started by the user also tells the listener when the app is up to date.
 */
public class UpdateChecker {

    /**
     * Told when a check started by the user finds no newer version.
     */
    public interface UpdateListener {
        void noNewVer();
    }

    public static UpdateListener listener;

    public static void setUpdateListener(UpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Loads the latest edition and shows the new-version dialog over activity when it is newer.
     * byUser is true when the user asked for the check; then the listener hears when there is
     * nothing newer.
     */
    public static void checkUpdate(final Activity activity, final boolean byUser) {
        RetrofitManager.getInstance(activity).getRetrofit()
                .create(VersionApi.class)
                .inspectEdition()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Version>>(activity) {
                    @Override
                    public void onSuccess(Result<Version> result) {
                        Version version = result.getData();
                        if (result.getCode() == 200 && version != null
                                && isNewer(version.getExternalEdit(), installedVersion(activity))) {
                            if (!activity.isFinishing()) {
                                NewVersionDialog dialog = new NewVersionDialog(activity);
                                dialog.bindVersion(version, activity);
                                dialog.show();
                            }
                        } else if (byUser && listener != null) {
                            listener.noNewVer();
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * The installed version name, or "" when it cannot be read.
     */
    public static String installedVersion(Activity activity) {
        try {
            String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether version name latest is higher than current, comparing the dot-separated numbers one
     * by one (a missing or non-numeric part counts as 0), e.g. 2.10.0 is newer than 2.9.3.
     */
    public static boolean isNewer(String latest, String current) {
        if (latest == null) {
            return false;
        }
        String[] latestParts = latest.trim().split("\\.");
        String[] currentParts = current.trim().split("\\.");
        for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
            int a = i < latestParts.length ? toNumber(latestParts[i]) : 0;
            int b = i < currentParts.length ? toNumber(currentParts[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    public static int toNumber(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
