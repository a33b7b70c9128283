package app.di;

import link.LinkCallbacks;
import link.LinkFeature;
import link.LinkListener;

import table.TableListener;

import adm34.linking.LinkFragmentInjector;
import adm34.linking.LinkProcessInjector;

import app.sylerex.HiddenDeviceScanFragmentInjector;

import options.OptionsListener;

import holders.ListenerHolder;

import ui.editrow.TableRootListener;

import changes.ChangeListener;
import changes.RefreshListener;
import changes.ResetListener;

import touch.TouchListener;

import ui.relay.RelaySettingsInjector;

import views.DialogListener;
import views.PresenterHolder;
import views.ViewCallbacks;
import views.ViewHolderListener;

import selection.SelectionListener;

import dialogs.DialogHost;

import app.support.SettingsConfigurator;

import monitor.StatusListener;
import monitor.StatusProvider;

import app.status.StatusCalcCallback;

import injectors.HasSupportFragmentInjector;

import injection.FragmentInjection;

import component.Injectable;

/**
 * One abstract base that gathers every listener, injector and host interface the application
 * component must satisfy. Adding or removing an interface here changes which bindings the
 * component has to provide. It adds no members of its own, so everything is implemented by the
 * generated component.
 */
public abstract class ApplicationComponentBase implements
        LinkFeature,
        LinkListener,
        LinkCallbacks,
        TableListener,
        LinkProcessInjector,
        LinkFragmentInjector,
        HiddenDeviceScanFragmentInjector,
        OptionsListener,
        ListenerHolder,
        TableRootListener,
        ChangeListener,
        ResetListener,
        RefreshListener,
        TouchListener,
        RelaySettingsInjector,
        ViewCallbacks,
        DialogListener,
        PresenterHolder,
        ViewHolderListener,
        SelectionListener,
        DialogHost,
        SettingsConfigurator,
        StatusListener,
        StatusProvider,
        StatusCalcCallback,
        HasSupportFragmentInjector,
        FragmentInjection.Host,
        Injectable {

}
