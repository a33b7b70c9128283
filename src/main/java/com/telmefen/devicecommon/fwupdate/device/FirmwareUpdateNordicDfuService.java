package com.telmefen.devicecommon.fwupdate.device;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Subclasses the Nordic DFU library service and overrides only the notification target.
 */
public class FirmwareUpdateNordicDfuService extends DfuBaseService
{
    // Activity class to open when the user taps on the status bar notification; none is used here.
    @Override
    protected Class getNotificationTarget()
    {
        return null;
    }
}
