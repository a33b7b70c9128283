package table.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import admdevice.AdmDeviceStub;
import admdevice.AdmSettingsStub;
import admstorage.AdmStorageStub;

import app.device2.DeviceController;
import app.resources.ResourceIds;
import app.events.TransferEventType;
import app.model.AdmModel;
import app.table.DeviceTable;
import app.table.ValueObserver;
import app.transport.ObservableSourceImpl;

import com.telmefen.adm_ble_configurator.R;
import com.google.android.material.textfield.TextInputLayout;
import com.telmefen.uicommon.address.AddressInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import testing.StandInLink;

@RunWith(RobolectricTestRunner.class)
public class TableScreenTest {

    private static final String ADDRESS = "C0:00:00:00:00:30";

    private AdmStorageStub storage;
    private TableViewModel viewModel;
    private FragmentManager fragments;

    @Before
    public void setUp() throws Exception {
        storage = new AdmStorageStub();
        AdmDeviceStub device = AdmDeviceStub.create(ADDRESS, AdmModel.ADM30, "ADM30");
        AdmSettingsStub.install(device);
        device.setValue(26, 1);
        for (String prefix : new String[]{"tr", "te", "ov"}) {
            device.onBytes(prefix, cmd -> storage.answer(cmd.getBytes(StandardCharsets.ISO_8859_1)));
        }
        device.onWrite(bytes -> bytes.length > 2 && bytes[0] == 't' && bytes[1] == 'w' ? storage.answer(bytes) : null);
        storage.setTable(new Object[][]{{"D1A2B3C4D5E6", 1, 3, 60}, {"D1A2B3C4D5E7", 2, 3, 90}});

        StandInLink link = StandInLink.connect(ADDRESS);

        viewModel = new TableViewModel(RuntimeEnvironment.getApplication(),
                new ValueObserver(link.processor, new ObservableSourceImpl(link.router)), new DeviceController(link.processor));
        viewModel.loadOnce();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_App);
        fragments = activity.getSupportFragmentManager();
    }

    @After
    public void tearDown() {
        AdmDeviceStub.clear();
    }

    private DeviceTable download() throws InterruptedException {
        viewModel.startLoading();
        waitFor(() -> viewModel.getTransferEvent().getValue() == TransferEventType.TYPE_DOWNLOAD_COMPLETED);
        return viewModel.getCurrentTable().getValue();
    }

    /** Fills the open row editor and presses save; returns the editor. */
    private DialogFragment fillRow(String address, String code, int minutes) throws InterruptedException {
        waitFor(() -> fragments.findFragmentByTag("EditRowDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag("EditRowDialogFragment");
        View form = dialog.requireView();
        ((AddressInput) form.findViewById(R.id.edit_address_input)).setAddress(address);
        ((EditText) form.findViewById(R.id.edit_code_input)).setText(code);
        ((NumberPicker) form.findViewById(R.id.edit_hour_picker)).setValue(minutes / 60);
        ((NumberPicker) form.findViewById(R.id.edit_minute_picker)).setValue(minutes % 60);
        form.findViewById(R.id.action_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void downloadShowsRowsAndEditedAndNewRowsUpload() throws Exception {
        DeviceTable table = download();
        assertEquals(2, table.getRowCount());
        assertEquals("D1:A2:B3:C4:D5:E7", table.findRowById(2).getMacAddressString());

        viewModel.editRow(table.findRowById(2), fragments);
        fillRow("D1:A2:B3:C4:D5:E7", "2", 120);
        waitFor(() -> fragments.findFragmentByTag("EditRowDialogFragment") == null);
        viewModel.addRow(fragments);
        fillRow("D1:A2:B3:C4:D5:E8", "3", 45);
        waitFor(() -> table.getRowCount() == 3);

        viewModel.syncTable();
        waitFor(() -> viewModel.getTransferEvent().getValue() == TransferEventType.TYPE_UPLOAD_COMPLETED);
        assertEquals(Arrays.asList("D1A2B3C4D5E6/1/60", "D1A2B3C4D5E7/2/120", "D1A2B3C4D5E8/3/45"),
                storage.tableRows());
    }

    @Test
    public void rowWithInvalidAddressIsRefused() throws Exception {
        DeviceTable table = download();
        viewModel.addRow(fragments);
        DialogFragment dialog = fillRow("00:00:00:00:00:00", "3", 45);

        assertEquals(2, table.getRowCount());
        assertNotNull(fragments.findFragmentByTag("EditRowDialogFragment"));
        TextInputLayout address = dialog.requireView().findViewById(R.id.edit_address_input)
                .findViewById(ResourceIds.addressInputLayout);
        assertEquals(dialog.getString(R.string.table_error_invalid), String.valueOf(address.getError()));
    }
}
