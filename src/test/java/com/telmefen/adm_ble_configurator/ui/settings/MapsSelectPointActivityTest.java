package com.telmefen.adm_ble_configurator.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.telmefen.adm_ble_configurator.R;

import map.MapStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapsSelectPointActivityTest {

    @Test
    public void tappedPointIsReturnedWithCode11() throws Exception {
        // Play services read their version from the application's meta-data before the map fragment
        // is made.
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putInt("com.google.android.gms.version",
                app.getResources().getInteger(R.integer.google_play_services_version));
        MapsSelectPointActivity activity = Robolectric.buildActivity(MapsSelectPointActivity.class).setup().get();
        MapStandIn map = MapStandIn.attach(activity);

        map.tap(52.2297, 21.0122);
        assertEquals(1, map.markers().size());
        assertEquals(52.2297, map.camera().latitude, 1e-9);

        activity.findViewById(R.id.actionButton).performClick();
        assertEquals(11, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(52.2297, result.getDoubleExtra(MapsSelectPointActivity.LAT_KEY, 0), 1e-9);
        assertEquals(21.0122, result.getDoubleExtra(MapsSelectPointActivity.LNG_KEY, 0), 1e-9);
    }
}
