/*
 * Fills the main screen in one pass with device, battery and app version details, then returns
 * Unit. It resets the controller's view first, then writes the Build model, OS release and
 * manufacturer, the primary battery's capacity, current and rated capacity, and the second
 * battery's values only when one is reported. Next it reads the app's version name through
 * PackageInfoReader, formats it as a prefix, " Build ", and a suffix, and finally sets the power
 * status. Method s creates a fresh instance bound to the same controller through a and runs e on
 * it.
 */
package app.controllers;

import android.app.Application;
import android.os.Build;

import d.a_2;

import data.BatteryDataSource;
import data.IBatteryDataSource;

import e7.l_2;

import h4.d_2;

import j4.g_2;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import net.quaritor.smartbattery.panasonic.PanasonicApp;

import p4.p_2;

import util.BatteryInfo;
import battery.power.PackageInfoReader;
import util.PowerStatus;

import view.IMainView;

@DebugMetadata(c = "net.quaritor.smartbattery.panasonic.ui.controllers.MainController$updateViews$1", f = "MainController.kt", l = {}, m = "invokeSuspend")
public final class UpdateViewsContinuation extends g_2 implements p_2 {
    public final MainController controller;

    @Override
    public final Object e(Object result) {
        a_2.U(result);
        IBatteryDataSource dataSource = new BatteryDataSource();
        // reset runs before any setter, so every value below is written after it.
        controller.mainView.reset();
        IMainView iMainView = controller.mainView;
        String value = Build.MODEL;
        iMainView.setDeviceModel(value);
        iMainView = controller.mainView;
        value = Build.VERSION.RELEASE;
        iMainView.setOsVersion(value);
        iMainView = controller.mainView;
        value = Build.MANUFACTURER;
        iMainView.setManufacturer(value);
        controller.mainView.setPrimaryCapacity(dataSource.getCapacity(1));
        controller.mainView.setPrimaryCurrent(dataSource.getCurrent(1));
        controller.mainView.setRatedCapacity(BatteryInfo.getRatedCapacity());
        // The flag is mapped to a count of 1 or 2; with one battery, none of the secondary setters
        // are called.
        if ((BatteryInfo.hasSecondBattery() ? 2 : 1) == 2) {
            controller.mainView.setSecondaryCapacity(dataSource.getCapacity(2));
            controller.mainView.setSecondaryCurrent(dataSource.getCurrent(2));
            // The secondary rated capacity reuses the same getRatedCapacity() value as the
            // primary.
            controller.mainView.setSecondaryRatedCapacity(BatteryInfo.getRatedCapacity());
        }

        IMainView versionView = controller.mainView;
        Application application = PanasonicApp.Companion.getInstance();

        PackageInfoReader packageInfoReader = new PackageInfoReader(application);
        String packageName = application.getPackageName();
        String versionName = packageInfoReader.getPackageInfo(packageName).versionName;

        // The text before " Build " is the part of the version name before the dot, and the text
        // after it the part after the dot index from k0; with no dot, the whole name is used.
        String versionPrefix = l_2.w0(versionName, ".") + " Build ";
        int length = versionName.length();
        String separator = ".";
        int dotIndex = l_2.k0(versionName, separator);
        if (dotIndex != -1) {
            // For "3.12" with dotIndex 1, substring(2, 4) yields "12".
            versionName = versionName.substring(dotIndex + 1, length);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(versionPrefix);
        sb.append(versionName);
        versionView.setAppVersion(sb.toString());
        controller.mainView.setStatus(PowerStatus.getStatus());
        return Unit.INSTANCE;
    }

    @Override
    public final d_2 a(d_2 completion) {
        return new UpdateViewsContinuation(controller, completion);
    }

    @Override
    public final Object s(Object scope, Object completion) {
        // The scope argument is ignored; only the completion is passed on.
        return ((UpdateViewsContinuation) a((d_2) completion)).e(Unit.INSTANCE);
    }

    public UpdateViewsContinuation(MainController receiver, d_2<? super UpdateViewsContinuation> completion) {
        super(completion);
        controller = receiver;
    }
}
