package app.resources;

/**
 * Resource identifier.
 */
public abstract class AttrIds {
    /**
     * The pop-exit animation of navigation. It was the anim 0x7f010032; aapt v1 cannot pin that
     * type, so it points at the named anim.
     */
    public static final int navPopExitAnim = com.telmefen.adm_ble_configurator.R.anim.nav_pop_exit;
}
