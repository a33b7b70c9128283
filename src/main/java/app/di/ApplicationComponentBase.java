package app.di;

import adm34.linking.LinkFragmentInjector;
import adm34.linking.LinkProcessInjector;

import app.brirevio.FragmentAttacher;

import app.firmware.BtUpdateProgressListener;
import app.firmware.BtUpdateSelectionListener;

import app.resources.FragmentInjector;

import app.status.StatusCalcCallback;

import app.support.SettingsConfigurator;

import app.sylerex.HiddenDeviceScanFragmentInjector;

import app.ui.fragments.ConnectedDeviceFragmentInjector;
import app.ui.fragments.ConnectionWaitFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponent;

import terminal.ui.ConnectionErrorInjector;

import ui.adm30.Adm30SettingsFragmentInjector;

import ui.adm32.Adm32SettingsFragmentInjector;

import ui.editrow.TableRootListener;

import ui.relay.RelaySettingsInjector;

/**
 * One abstract base that gathers every injector interface the fragment component must satisfy:
 * each fragment's Hilt base casts the component to its own. Adding or removing an interface
 * here changes which bindings the component has to provide. It adds no members of its own, so
 * everything is implemented by the generated component.
 */
public abstract class ApplicationComponentBase implements
        LinkProcessInjector,
        LinkFragmentInjector,
        HiddenDeviceScanFragmentInjector,
        TableRootListener,
        RelaySettingsInjector,
        SettingsConfigurator,
        StatusCalcCallback,
        di.RelayModeInjector,
        di.Adm34SettingsInjector,
        di.BeaconModeInjector,
        di.MixedModeInjector,
        com.telmefen.adm_ble_configurator.ui.settings.adm31_35.A35BeaconModeFragmentInjector,
        FragmentAttacher,
        BtUpdateSelectionListener,
        BtUpdateProgressListener,
        ConnectionErrorInjector,
        ConnectionWaitFragmentInjector,
        ConnectedDeviceFragmentInjector,
        FragmentInjector,
        common.FragmentInjector,
        app.ui.fragments.FragmentInjector,
        Adm30SettingsFragmentInjector,
        Adm32SettingsFragmentInjector,
        com.telmefen.adm_ble_configurator.ui.settings.adm31_35.ArchiveSettingsFragmentInjector,
        com.telmefen.adm_ble_configurator.ui.settings.adm31_35.SensorSettingsFragmentInjector,
        DefaultViewModelFactories.FragmentEntryPoint,
        FragmentComponent,
        GeneratedComponent {

}
