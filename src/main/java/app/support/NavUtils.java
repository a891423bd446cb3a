/*
 * Finds the parent activity used for up navigation and builds an Intent to start it. Both intent
 * builders rely on getParentActivityName, which reads the manifest parentActivityName first and
 * falls back to the PARENT_ACTIVITY meta-data. When the parent has no parent of its own, the
 * intent comes from makeMainActivity; otherwise it is a plain component intent. ActivityApi
 * forwards directly to the platform Activity methods.
 */
package app.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public final class NavUtils {
    public static Intent getParentActivityIntent(Activity sourceActivity) {
        // The platform answer wins; the manifest lookup below runs only when it returns null.
        Intent result = ActivityApi.getParentActivityIntent(sourceActivity);
        if (result != null) {
            return result;
        }
        String pName = null;
        try {
            pName = getParentActivityName(sourceActivity, sourceActivity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the source activity is rethrown as unchecked, while a failed
            // lookup of the parent below is only logged and yields null.
            throw new IllegalArgumentException(e);
        }
        if (pName == null) {
            return null;
        }
        // This constructor takes the package from sourceActivity.
        ComponentName target = new ComponentName(sourceActivity, pName);
        try {
            pName = getParentActivityName(sourceActivity, target);
            if (pName == null) {
                // A parent with no parent of its own is treated as a root and started with a
                // main/launcher intent.
                return Intent.makeMainActivity(target);
            }
            return new Intent().setComponent(target);
        } catch (PackageManager.NameNotFoundException e2) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + pName + "' in manifest");
            return null;
        }
    }

    /**
     * Unlike getParentActivityIntent, lookup failures here reach the caller as checked exceptions.
     */
    public static Intent getParentIntentFor(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String str = getParentActivityName(context, componentName);
        if (str == null) {
            return null;
        }
        // The parent is placed in componentName's package, not the context's.
        ComponentName target = new ComponentName(componentName.getPackageName(), str);
        if (getParentActivityName(context, target) == null) {
            return Intent.makeMainActivity(target);
        }
        return new Intent().setComponent(target);
    }

    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // lookup flags depend on the platform version
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS | PackageManager.MATCH_DIRECT_BOOT_AWARE
                        | PackageManager.MATCH_DIRECT_BOOT_UNAWARE | PackageManager.MATCH_DIRECT_BOOT_AUTO
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS | PackageManager.MATCH_DIRECT_BOOT_AWARE
                        | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
                : PackageManager.GET_META_DATA | PackageManager.GET_DISABLED_COMPONENTS;
        // The flags also match disabled components, and on N and later every direct-boot state, so
        // a parent that is not currently enabled is still found.
        ActivityInfo info = pm.getActivityInfo(componentName, flags);
        // The manifest attribute takes precedence over the meta-data key.
        if (info.parentActivityName != null) {
            return info.parentActivityName;
        }
        if (info.metaData == null) {
            return null;
        }
        String parentActivity = info.metaData.getString("android.support.PARENT_ACTIVITY");
        if (parentActivity == null) {
            return null;
        }
        // A leading dot marks a name relative to the context's package, so ".ui.Home" in package
        // "pkg" becomes "pkg.ui.Home".
        if (parentActivity.charAt(0) != '.') {
            return parentActivity;
        }
        return context.getPackageName() + parentActivity;
    }

    /**
     * Thin pass-throughs to Activity methods, with no checks of their own.
     */
    public static final class ActivityApi {
        public static Intent getParentActivityIntent(Activity activity) {
            return activity.getParentActivityIntent();
        }

        public static boolean navigateUpTo(Activity activity, Intent upIntent) {
            return activity.navigateUpTo(upIntent);
        }

        public static boolean shouldUpRecreateTask(Activity activity, Intent targetIntent) {
            return activity.shouldUpRecreateTask(targetIntent);
        }
    }
}
