/*
 * BaseLinkFragment casts its generated component to this to inject DeviceLinkFragment once.
 */
package adm34.linking;

public interface LinkFragmentInjector
{
    void inject(DeviceLinkFragment instance);
}
