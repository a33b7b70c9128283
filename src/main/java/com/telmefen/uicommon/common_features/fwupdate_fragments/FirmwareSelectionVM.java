/*
 * Turns firmware check results into display text and records which firmware is selected, either by
 * name or by content URI. onStart passes each state from the repository to updateState, which
 * publishes a status line and a FirmwareUiState. A selection comes from selectFirmware, from
 * selectFirmwareFromUri or from an available update found by updateState, and startUpdate passes
 * it to the updater.
 */
package com.telmefen.uicommon.common_features.fwupdate_fragments;

import firmware.FirmwareFile;

import firmwarecheck.FirmwareRepository;

import updater.FirmwareUpdater;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.D_2;
import androidx.lifecycle.u_2;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FirmwareSelectionVM extends viewmodel.BaseViewModel {
    /**
     * A blank state, published at construction and again each time observeOwner attaches a
     * lifecycle owner.
     */
    private final FirmwareUiState initialState = new FirmwareUiState("", "", false, false, false);
    private final D_2 statusData = new D_2();
    private final D_2 uiStateData = new D_2(initialState);

    protected final connectivity.DeviceConnection connectionService;
    protected final updater.FirmwareUpdater firmwareUpdater;
    protected final FirmwareRepository firmwareProvider;
    /**
     * Assigned only in onStart and used in onCleared, so onStart must have run before the model is
     * cleared.
     */
    protected Q6.c_2 subscription;
    /**
     * Together with selectedUri this holds the current choice. Every path that sets one of the
     * pair resets the other to null.
     */
    private String selectedName;
    private Uri selectedUri;

    public FirmwareSelectionVM(Application app,
                               connectivity.DeviceConnection connectionService,
                               FirmwareUpdater service,
                               FirmwareRepository firmwareProvider) {
        super(app);
        this.connectionService = connectionService;
        this.firmwareUpdater = service;
        this.firmwareProvider = firmwareProvider;
    }

    /**
     * Puts the localized label and a newline before the time, formatted in the default locale and
     * time zone. The pattern gives the full weekday, a two-digit day, the full month, a four-digit
     * year and 24-hour time, and keeps its trailing space.
     */
    private String formatDate(long timestamp) {
        String dateText = getString(resources.PermissionDialogIds.last_check_label);

        SimpleDateFormat format = new SimpleDateFormat("EEEE, dd MMMM yyyy, HH:mm ", java.util.Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());

        return dateText + ":\n" + format.format(new Date(timestamp));
    }

    /**
     * An invalid device gets fixed failure texts, with file selection enabled whatever the state
     * says. For a valid device, versions print as at least two uppercase hex digits, for example
     * 26 becomes "1A" and 5 becomes "05".
     */
    private void updateState(firmwarecheck.FirmwareState state) {
        // Если не удалось получить информацию
        if (!state.getDevice().isValid()) {
            statusData.n(getString(resources.PermissionDialogIds.device_info_unavailable));
            uiStateData.n(new FirmwareUiState(getString(resources.PermissionDialogIds.update_check_failed), getString(resources.PermissionDialogIds.last_check_unknown), false, false, true));
            return;
        }
        // если имеются данные об устройстве
        String currentVersion = java.lang.String.format(java.util.Locale.ENGLISH, "%02X", state.getCurrentVersion());
        statusData.n(java.lang.String.format(getString(resources.PermissionDialogIds.device_version_format), state.getDevice(), currentVersion));
        if (state.getDevice().isValid()) {
            boolean updateAvailable = false;
            String updateMessage;
            boolean updateOutdated;
            String lastUpdateDate;
            // если ошибка
            if (state.getAvailableVersion() == -1) {
                updateMessage = getString(resources.PermissionDialogIds.update_check_failed);
            }
            // если нет новой версии
            else if (state.getAvailableVersion() <= state.getCurrentVersion()) {
                updateMessage = getString(resources.PermissionDialogIds.latest_version_installed);
            }
            // если есть + обновлять
            else {
                updateAvailable = true;
                String version = java.lang.String.format(java.util.Locale.ENGLISH,"%02X", state.getAvailableVersion());
                updateMessage = java.lang.String.format(java.util.Locale.ENGLISH,getString(resources.PermissionDialogIds.new_version_format), version);
                // Offering an update replaces any earlier file or URI choice, so a later
                // startUpdate uses this firmware name.
                selectedName = state.getFirmwareName(); selectedUri = null;
            }
            // Если дата не получена
            if (state.getLastCheckTime() == 0) {
                updateOutdated = true;
                lastUpdateDate = getString(resources.PermissionDialogIds.last_check_unknown);
            }
            else {
                // Если последняя попытка получения более 24 часов назад
                updateOutdated = (java.lang.System.currentTimeMillis() - state.getLastCheckTime()) > 24 * 60 * 60 * 1000;
                lastUpdateDate = formatDate(state.getLastCheckTime());
            }
            uiStateData.n(new FirmwareUiState(updateMessage, lastUpdateDate, updateAvailable, updateOutdated, state.isFileSelectionEnabled()));
        }
        else
            uiStateData.n(new FirmwareUiState(getString(resources.PermissionDialogIds.device_info_unavailable), "", false, false,  state.isFileSelectionEnabled()));
    }

    /**
     * Shows the chosen file as the main text, with the update flag set and the outdated flag
     * cleared. File selection keeps the current state's setting, and is false when uiStateData.e()
     * returns null.
     */
    private void showFileName(String fileName)
    {
        String selectedText = getApplication().getString(resources.PermissionDialogIds.selected_file_format, fileName);
        uiStateData.n(new FirmwareUiState(selectedText, "", true, false, uiStateData.e() != null && ((FirmwareUiState) uiStateData.e()).isFileSelectionEnabled()));
    }

    /**
     * Opens a stream only for a URI choice. If the content is not found, the error is printed and
     * the stream stays null, and a choice by name also gives a null stream. The stream is not
     * closed here, so the consumer of the FirmwareFile owns it.
     */
    private FirmwareFile createFirmwareData() {
        java.io.InputStream localStream = null;

        if(selectedUri != null)
            try {
                localStream = getApplication().getContentResolver().openInputStream(selectedUri);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        return new FirmwareFile(selectedName,selectedUri, localStream);
    }

    public D_2 getStatusData() {
        return statusData;
    }

    public D_2 getUiStateData  () {
        return uiStateData;
    }

    /**
     * A null or empty version label falls back to the default file-name text. The label is only
     * displayed, while the name is what startUpdate uses.
     */
    public void selectFirmware(String name, String version)
    {
        selectedName = name;
        selectedUri = null;
        if(version == null || version.isEmpty())
            version = getString(resources.PermissionDialogIds.default_file_name);
        showFileName(version);
    }

    /**
     * Only the last path segment of the URI is displayed.
     */
    public void selectFirmwareFromUri(Uri uri)
    {
        selectedUri = uri;
        selectedName = null;
        showFileName(uri.getLastPathSegment());
    }

    public void observeOwner(u_2 lifecycleOwner)
    {
        uiStateData.n(initialState);
        firmwareProvider.attach(lifecycleOwner);
    }

    /**
     * Only hands the selection to the updater. If nothing was selected, the FirmwareFile has a
     * null name and a null URI.
     */
    public void startUpdate()
    {
        firmwareUpdater.setFirmware(createFirmwareData());
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        subscription.g();
    }

    @Override
    protected void onStart()
    {
        subscription = firmwareProvider.getStates().x(O6.b_2.e()).B(state -> updateState((firmwarecheck.FirmwareState) state));
    }

    public boolean isConnected(){ return connectionService.isConnected();}
}
