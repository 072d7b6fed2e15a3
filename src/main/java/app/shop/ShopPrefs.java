/*
 * Stores the shop configuration in the private "shop" preferences file and reads the storefront
 * domain back. getDomain returns null until saveConfigure has run.
 */
package app.shop;

import android.content.Context;
import android.content.SharedPreferences;

import com.selveno.bdshop.entity.ShopConfigure;

public class ShopPrefs {

    public static void saveConfigure(Context context, ShopConfigure configure) {
        SharedPreferences sp = context.getSharedPreferences("shop", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("domain", configure.getShop_front());
        edit.putString("back", configure.getShop_merchants());
        edit.putBoolean("hasShop", configure.getIsshopping() == 1);
        // apply writes to disk asynchronously but updates the in-memory values at once, so an
        // immediate getDomain already sees them.
        edit.apply();
    }

    public static String getDomain(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("shop", Context.MODE_PRIVATE);
        return sp.getString("domain", null);
    }
}
