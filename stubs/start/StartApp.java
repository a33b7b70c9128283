/*
 * Grants the location and Bluetooth permissions, turns location on and puts two advertising
 * devices in range. It then starts MainActivity, idles the main looper for two seconds of
 * Robolectric time and prints the non-empty texts of shown views, depth first.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import admdevice.AdmDeviceStub;

import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The README start command (not a stand-in): starts the app in its host, Robolectric, with two
 * stand-in devices in range and prints the texts of the views the screen shows.
 *
 *     mvn -B -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        AdmDeviceStub.create("C0:00:00:00:00:01", AdmModel.ADM35, "ADM35").advertise();
        AdmDeviceStub.create("C0:00:00:00:00:02", AdmModel.ADM31, "ADM31").advertise();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        StringBuilder out = new StringBuilder("--- screen ---\n");
        printTexts(activity.getWindow().getDecorView(), out);
        System.out.print(out);
        AdmDeviceStub.clear();
    }

    private static void printTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), out);
            }
        }
    }
}
