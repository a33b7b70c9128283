package ui.relay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;

import app.model.AdmModel;

import com.telmefen.adm_ble_configurator.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.Hosts;
import testing.Wait;

/** The ADM33 relay page, opened from the scan list in the running app. */
@RunWith(RobolectricTestRunner.class)
public class RelayPageTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        Hosts.close(controller);
    }

    @Test
    public void priorityChosenInTheRowsListReachesTheDevice() throws Exception {
        AdmDeviceStub device = AdmDeviceStub.create("C0:00:00:00:00:33", AdmModel.ADM33, "ADM33").setFirmware(22, 0);
        AdmSettingsStub settings = AdmSettingsStub.install(device);
        device.advertise();
        RelaySettingsFragment page = (RelaySettingsFragment) Hosts.openDevicePage((controller = Hosts.startApp()).get());

        page.findPreference("relay_priorities").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ((DialogFragment) page.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        Wait.waitFor(() -> "2,1".equals(settings.text("pr")));
    }
}
