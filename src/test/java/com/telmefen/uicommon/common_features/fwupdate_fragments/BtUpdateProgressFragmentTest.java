package com.telmefen.uicommon.common_features.fwupdate_fragments;

import testing.FragmentComponentBase;
import testing.Hosts;
import testing.StandInLink;
import testing.ViewModels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.ui.AppBarConfiguration;

import admdevice.AdmDeviceStub;
import fwdevice.ChunkUpdateReceiver;

import app.binding.BtUpdateProgressBinding;
import app.command2.EchoCommand;
import app.connection.ConnectionController;
import app.device2.DeviceController;
import app.firmware.BtUpdateProgressListener;
import app.firmware.FirmwareProcessViewModel;
import app.fwupdate2.FwUpdateProcessor;
import app.model.AdmModel;

import ble.gatt.ConnectionStage;

import com.telmefen.adm_ble_configurator.R;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import device.update.FirmwareFileInfo;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import terminal.ui.ToolbarHost;
import toolbar.ToolbarActions;

/** The update progress screen driving an update of the stand-in device over the app's own protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BtUpdateSelectionFragmentTest.HostApp.class)
public class BtUpdateProgressFragmentTest {
    private static final String ADDRESS = "C0:00:00:00:00:31";

    /** The activity with its component: it hands the progress screen its view model. */
    public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object>, ToolbarHost {
        static FirmwareProcessViewModel viewModel;

        @Override
        public Object generatedComponent() {
            return new Component();
        }

        @Override
        public Toolbar getToolbar() {
            return null;
        }

        @Override
        public ToolbarActions getToolbarActions() {
            return null;
        }

        @Override
        public AppBarConfiguration getAppBarConfiguration() {
            return null;
        }
    }

    static class Component extends FragmentComponentBase implements BtUpdateProgressListener, DefaultViewModelFactories.FragmentEntryPoint {
        public void injectBtUpdateProgress(BtUpdateProgressFragment fragment) { }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return ViewModels.factories(FirmwareProcessViewModel.class, () -> HostActivity.viewModel);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final TestScheduler time = new TestScheduler();
    private ChunkUpdateReceiver receiver;
    private StandInLink link;
    private HostActivity activity;
    private BtUpdateProgressBinding screen;

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(time, condition);
    }

    static void waitFor(TestScheduler time, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            time.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(5);
        }
    }

    /** Connects the app's device connection to the stand-in device as the app does. */
    static StandInLink dial(String address) {
        StandInLink link = new StandInLink();
        link.connection(new DeviceController(link.processor), false);
        link.dial(address);
        return link;
    }

    /** The device's answer to "rb" (model, firmware version). */
    static String askInfo(StandInLink link, TestScheduler time) throws InterruptedException {
        EchoCommand rb = new EchoCommand("rb");
        List<Object> answer = new ArrayList<>();
        rb.getObservable().subscribe(v -> answer.add(v));
        link.processor.submit(rb);
        waitFor(time, () -> !answer.isEmpty());
        return (String) answer.get(0);
    }

    @Before
    public void setUp() throws Exception {
        // the update's timers (chunk interval, final wait) run on a clock the test moves
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdmDeviceStub stub = AdmDeviceStub.create(ADDRESS, AdmModel.ADM31, "ADM31");
        receiver = ChunkUpdateReceiver.attach(stub, 3);
        stub.advertise();

        link = dial(ADDRESS);
        waitFor(() -> link.stages.contains(ConnectionStage.DEVICE_PREPARED));

        // the selection screen has handed the chosen file to the updater: 10000 bytes, version 12 first
        byte[] image = new byte[10000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) ('0' + i % 10);
        image[0] = 12;
        File file = tmp.newFile("fw.bin");
        Files.write(file.toPath(), image);
        FwUpdateProcessor updater = new FwUpdateProcessor(link.processor);
        updater.setFileInfo(new FirmwareFileInfo(file.getPath()));
        HostActivity.viewModel = new FirmwareProcessViewModel(RuntimeEnvironment.getApplication(), updater,
                (ConnectionController) link.connection);

        BtUpdateProgressFragment fragment = new BtUpdateProgressFragment();
        activity = Hosts.show(HostActivity.class, fragment);
        screen = (BtUpdateProgressBinding) fragment.getBinding();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        AdmDeviceStub.clear();
    }

    private String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void updateReachesHundredPercentAndDeviceTakesNewVersion() throws Exception {
        waitFor(() -> text(screen.percentText).equals("100%"));
        waitFor(() -> text(screen.statusText).equals(activity.getString(R.string.update_stage_success)));

        assertEquals(3, screen.progressBar.getMax());
        // asked for its info, the device reports the image's version
        assertTrue(askInfo(link, time).startsWith("rb 1=12,"));
    }

    @Test
    public void abortMidwayShowsAbortedAndKeepsOldVersion() throws Exception {
        waitFor(() -> text(screen.percentText).equals("33%"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.update_stage_aborted), text(screen.statusText));
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertEquals(View.VISIBLE, screen.pauseButton.getVisibility());
        for (int i = 0; i < 40; i++) {
            time.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(receiver.getReceivedBytes() < 10000);
        assertEquals(3, receiver.getVersion());
    }
}
