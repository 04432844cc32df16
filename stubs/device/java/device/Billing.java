// The device's Play Store as far as billing goes: installs the billing service stand-in so that
// binding "com.android.vending.billing.InAppBillingService.BIND" in package "com.android.vending"
// finds it (the package manager resolves the service, bindService hands out its binder).
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vending.billing.BillingServiceStandIn;

public class Billing {
    static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    public static void install(Application app) {
        install(app, new BillingServiceStandIn(app));
    }

    /** With the given stand-in (a test's own). */
    public static void install(Application app, BillingServiceStandIn service) {
        ComponentName name = new ComponentName("com.android.vending", BillingServiceStandIn.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.android.vending"), name, service);
    }
}
