/*
 * Static setters that write the preference processor and credential storage directly into a
 * DeviceLinkFragment's public fields.
 */
package adm34.linking;

import prefs.AddressPrefProcessor;

import credentials.DeviceCredentialStorage;

public abstract class LinkFragmentFieldInjector
{
    public static void setAddressPrefProcessor(DeviceLinkFragment fragment, AddressPrefProcessor addressPrefProcessor)
    {
        fragment.addressPrefProcessor = addressPrefProcessor;
    }

    public static void setDeviceCredentialStorage(DeviceLinkFragment fragment, DeviceCredentialStorage deviceCredentialStorage)
    {
        fragment.deviceCredentialStorage = deviceCredentialStorage;
    }
}
