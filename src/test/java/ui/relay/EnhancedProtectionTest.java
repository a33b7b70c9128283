package ui.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ui.relay.RelaySettingsFragmentTest.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.device2.DeviceController;
import app.model.AdmModel;

import ble.gatt.ConnectionStage;

import com.google.android.material.textview.MaterialTextView;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.adm_ble_configurator.ui.settings.adm33.EnhancedProtectionPreference;
import com.telmefen.adm_ble_configurator.ui.settings.adm34.RelayModeFragmentTest;

import dagger.hilt.internal.GeneratedComponentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.Hosts;
import testing.StandInLink;

/** ADM33 enhanced protection: the styled switch row of the relay page turns it on in the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RelayModeFragmentTest.HostApp.class)
public class EnhancedProtectionTest {
    /** The app's activities are AppCompat ones, whose inflater makes the row's title a MaterialTextView. */
    public static class Host extends AppCompatActivity implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new RelaySettingsFragmentTest.Component();
        }
    }

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    @Test
    public void switchRowTurnsProtectionOnInTheDevice() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:33", AdmModel.ADM33, "ADM33").setFirmware(22, 0).setValue(12, 0);
        AdmSettingsStub.install(device);
        device.setValue(13, 1);
        device.advertise();
        StandInLink link = new StandInLink();
        RelaySettingsFragmentTest.controller = new DeviceController(link.processor);
        RelaySettingsFragmentTest.connection = link.connection(RelaySettingsFragmentTest.controller, true);
        link.dial(device.getAddress());
        waitFor(() -> link.stages.contains(ConnectionStage.DEVICE_PREPARED));

        RelaySettingsFragment page = new RelaySettingsFragment();
        Host activity = Hosts.showPage(Host.class, page);
        waitFor(() -> page.getView() != null && page.getView().getVisibility() == View.VISIBLE);
        SwitchPreferenceCompat protection = page.findPreference("security_relay_enhanced_protection_preference");
        assertTrue(protection instanceof EnhancedProtectionPreference);

        protection.callChangeListener(true);

        waitFor(() -> (device.value(12) & 32) != 0 && protection.isChecked());
        assertEquals(activity.getString(R.string.text_enhanced_protection_on_title), String.valueOf(protection.getTitle()));
        // the row is drawn with its own title style (its title view is the activity's MaterialTextView)
        page.scrollToPreference(protection);
        waitFor(() -> findRow(page.getListView(), protection.getTitle()) != null);
        assertTrue(findRow(page.getListView(), protection.getTitle()) instanceof MaterialTextView);
    }

    private static TextView findRow(RecyclerView list, CharSequence title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(android.R.id.title);
            if (view != null && title.toString().contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }
}
