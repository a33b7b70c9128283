/*
 * Collects integer identifiers for views and resources as static final constants for fragments to
 * read. The class has two kinds of fields. Lettered constants carry literal values and come in
 * uppercase and lowercase groups, with optional 0 and 1 suffixes. Named constants alias fields of
 * the app's generated R id class, so their values come from the resource build. The class is
 * abstract and holds only static constants.
 */
package app.resources;

/**
 * View identifiers used by fragments in this package.
 */
public abstract class ResourceIds {
    /**
     * Literal static final int fields are compile-time constants, so classes that read them have
     * the number copied in; a changed value here reaches those classes only when they are
     * recompiled too.
     */
    public static final int viewIdA = 2131296532;
    /**
     * Uppercase 0 values rise from viewIdA0 at 2131296976 to viewIdZ0 at 2131297255. Every one of
     * them is above every plain uppercase value and below every lowercase 1 value.
     */
    public static final int viewIdA0 = 2131296976;
    /**
     * Only the letters A to H have an uppercase 1 field. Their values, 2131297282 to 2131297308,
     * are the largest literals in the class.
     */
    public static final int viewIdA1 = 2131297282;
    public static final int viewIdB = 2131296533;
    public static final int viewIdB0 = 2131296977;
    public static final int viewIdB1 = 2131297283;
    public static final int viewIdC = 2131296534;
    public static final int viewIdC0 = 2131296979;
    public static final int viewIdC1 = 2131297284;
    public static final int viewIdD = 2131296535;
    public static final int viewIdD0 = 2131297016;
    public static final int viewIdD1 = 2131297285;
    /**
     * The plain uppercase values leave gaps; viewIdD is 2131296535 but viewIdE is 2131296546. A
     * value cannot be computed by adding a letter offset to viewIdA.
     */
    public static final int viewIdE = 2131296546;
    public static final int viewIdE0 = 2131297017;
    public static final int viewIdE1 = 2131297297;
    public static final int viewIdF = 2131296579;
    public static final int viewIdF0 = 2131297018;
    public static final int viewIdF1 = 2131297298;
    public static final int viewIdG = 2131296580;
    public static final int viewIdG0 = 2131297064;
    public static final int viewIdG1 = 2131297299;
    public static final int viewIdH = 2131296592;
    public static final int viewIdH0 = 2131297159;
    public static final int viewIdH1 = 2131297308;
    public static final int viewIdI = 2131296593;
    public static final int viewIdI0 = 2131297185;
    public static final int viewIdJ = 2131296594;
    public static final int viewIdJ0 = 2131297186;
    public static final int viewIdK = 2131296604;
    public static final int viewIdK0 = 2131297199;
    public static final int viewIdL = 2131296607;
    public static final int viewIdL0 = 2131297200;
    public static final int viewIdM = 2131296608;
    public static final int viewIdM0 = 2131297202;
    public static final int viewIdN = 2131296609;
    public static final int viewIdN0 = 2131297213;
    public static final int viewIdO = 2131296610;
    public static final int viewIdO0 = 2131297216;
    public static final int viewIdP = 2131296620;
    public static final int viewIdP0 = 2131297228;
    public static final int viewIdQ = 2131296638;
    public static final int viewIdQ0 = 2131297229;
    public static final int viewIdR = 2131296639;
    public static final int viewIdR0 = 2131297230;
    public static final int viewIdS = 2131296641;
    public static final int viewIdS0 = 2131297231;
    public static final int viewIdT = 2131296662;
    public static final int viewIdT0 = 2131297242;
    public static final int viewIdU = 2131296663;
    public static final int viewIdU0 = 2131297243;
    public static final int viewIdV = 2131296665;
    public static final int viewIdV0 = 2131297251;
    public static final int viewIdW = 2131296684;
    public static final int viewIdW0 = 2131297252;
    public static final int viewIdX = 2131296715;
    public static final int viewIdX0 = 2131297253;
    public static final int viewIdY = 2131296716;
    public static final int viewIdY0 = 2131297254;
    public static final int viewIdZ = 2131296727;
    public static final int viewIdZ0 = 2131297255;

    /**
     * Lowercase plain values run from 2131296313 to 2131296529, all below the uppercase plain
     * values. The groups are ordered lowercase plain, uppercase plain, lowercase 0, uppercase 0,
     * lowercase 1, uppercase 1. Each group occupies its own numeric range, so no two lettered
     * constants share a number.
     */
    public static final int viewIdSmallA = 2131296313;
    /**
     * Lowercase 0 values are consecutive from viewIdSmallA0 at 2131296739 through viewIdSmallQ0 at
     * 2131296755, one more for each letter.
     */
    public static final int viewIdSmallA0 = 2131296739;
    /**
     * Lowercase 1 values are consecutive: viewIdSmallA1 is 2131297256, one above viewIdZ0, and
     * each later letter adds one. The run ends at viewIdSmallZ1, 2131297281, one below viewIdA1.
     */
    public static final int viewIdSmallA1 = 2131297256;
    public static final int viewIdSmallB = 2131296321;
    public static final int viewIdSmallB0 = 2131296740;
    public static final int viewIdSmallB1 = 2131297257;
    public static final int viewIdSmallC = 2131296322;
    public static final int viewIdSmallC0 = 2131296741;
    public static final int viewIdSmallC1 = 2131297258;
    public static final int viewIdSmallD = 2131296336;
    public static final int viewIdSmallD0 = 2131296742;
    public static final int viewIdSmallD1 = 2131297259;
    public static final int viewIdSmallE = 2131296343;
    public static final int viewIdSmallE0 = 2131296743;
    public static final int viewIdSmallE1 = 2131297260;
    public static final int viewIdSmallF = 2131296356;
    public static final int viewIdSmallF0 = 2131296744;
    public static final int viewIdSmallF1 = 2131297261;
    public static final int viewIdSmallG = 2131296357;
    public static final int viewIdSmallG0 = 2131296745;
    public static final int viewIdSmallG1 = 2131297262;
    public static final int viewIdSmallH = 2131296358;
    public static final int viewIdSmallH0 = 2131296746;
    public static final int viewIdSmallH1 = 2131297263;
    public static final int viewIdSmallI = 2131296412;
    public static final int viewIdSmallI0 = 2131296747;
    public static final int viewIdSmallI1 = 2131297264;
    public static final int viewIdSmallJ = 2131296415;
    public static final int viewIdSmallJ0 = 2131296748;
    public static final int viewIdSmallJ1 = 2131297265;
    public static final int viewIdSmallK = 2131296416;
    public static final int viewIdSmallK0 = 2131296749;
    public static final int viewIdSmallK1 = 2131297266;
    public static final int viewIdSmallL = 2131296422;
    public static final int viewIdSmallL0 = 2131296750;
    public static final int viewIdSmallL1 = 2131297267;
    public static final int viewIdSmallM = 2131296423;
    public static final int viewIdSmallM0 = 2131296751;
    public static final int viewIdSmallM1 = 2131297268;
    public static final int viewIdSmallN = 2131296424;
    public static final int viewIdSmallN0 = 2131296752;
    public static final int viewIdSmallN1 = 2131297269;
    public static final int viewIdSmallO = 2131296425;
    public static final int viewIdSmallO0 = 2131296753;
    public static final int viewIdSmallO1 = 2131297270;
    public static final int viewIdSmallP = 2131296435;
    public static final int viewIdSmallP0 = 2131296754;
    public static final int viewIdSmallP1 = 2131297271;
    public static final int viewIdSmallQ = 2131296436;
    public static final int viewIdSmallQ0 = 2131296755;
    public static final int viewIdSmallQ1 = 2131297272;
    public static final int viewIdSmallR = 2131296437;
    /**
     * The consecutive run of lowercase 0 values ends here: viewIdSmallQ0 is 2131296755 but
     * viewIdSmallR0 is 2131296808. The later 0 values are spaced irregularly.
     */
    public static final int viewIdSmallR0 = 2131296808;
    public static final int viewIdSmallR1 = 2131297273;
    public static final int viewIdSmallS = 2131296443;
    public static final int viewIdSmallS0 = 2131296842;
    public static final int viewIdSmallS1 = 2131297274;
    public static final int viewIdSmallT = 2131296448;
    public static final int viewIdSmallT0 = 2131296900;
    public static final int viewIdSmallT1 = 2131297275;
    public static final int viewIdSmallU = 2131296493;
    public static final int viewIdSmallU0 = 2131296901;
    public static final int viewIdSmallU1 = 2131297276;
    public static final int viewIdSmallV = 2131296496;
    public static final int viewIdSmallV0 = 2131296908;
    public static final int viewIdSmallV1 = 2131297277;
    public static final int viewIdSmallW = 2131296497;
    public static final int viewIdSmallW0 = 2131296911;
    public static final int viewIdSmallW1 = 2131297278;
    public static final int viewIdSmallX = 2131296498;
    public static final int viewIdSmallX0 = 2131296914;
    public static final int viewIdSmallX1 = 2131297279;
    public static final int viewIdSmallY = 2131296527;
    public static final int viewIdSmallY0 = 2131296946;
    public static final int viewIdSmallY1 = 2131297280;
    public static final int viewIdSmallZ = 2131296529;
    public static final int viewIdSmallZ0 = 2131296948;
    public static final int viewIdSmallZ1 = 2131297281;

    /** Navigation destinations of the connection screens. */
    public static final int connectionErrorDestination = com.telmefen.adm_ble_configurator.R.id.connection_error_destination;
    /**
     * Each named constant takes its value from the generated R id class rather than from a
     * literal. If the resource is renamed or removed, compilation fails here instead of a stale
     * number remaining.
     */
    public static final int connectedDeviceDestination = com.telmefen.adm_ble_configurator.R.id.connected_device_destination;
    /**
     * Like the two destinations above, this value comes from the resource build and must not be
     * hard-coded elsewhere, or the two could differ after a rebuild.
     */
    public static final int updateProgressDestination = com.telmefen.adm_ble_configurator.R.id.update_progress_destination;

    /** Toolbar menu of the firmware selection screen. */
    public static final int menuFirmware = com.telmefen.adm_ble_configurator.R.id.fw_menu_server;
    /**
     * Resolved through R.id in the same way as menuFirmware, so both menu constants follow the
     * menu resource definitions.
     */
    public static final int menuSelectFile = com.telmefen.adm_ble_configurator.R.id.fw_menu_select_file;

    /** Address input, encryption key input and the address preference. */
    public static final int addressInputLayout = com.telmefen.adm_ble_configurator.R.id.addressInputLayout;
    /**
     * Each of these ids resolves through R.id, so distinct resources give distinct values here;
     * two constants would only be equal if they named the same resource.
     */
    public static final int addressAutoComplete = com.telmefen.adm_ble_configurator.R.id.addressAutoComplete;
    public static final int suggestionText = com.telmefen.adm_ble_configurator.R.id.suggestionText;
    public static final int suggestionRemoveButton = com.telmefen.adm_ble_configurator.R.id.suggestionRemoveButton;
    public static final int keyInputLayout = com.telmefen.adm_ble_configurator.R.id.keyInputLayout;
    public static final int keyEditText = com.telmefen.adm_ble_configurator.R.id.keyEditText;
    /**
     * addressInput and encryptionKeyInput are separate constants from the layout and edit-text ids
     * above. A lookup by one of them finds only the view that carries that exact id.
     */
    public static final int addressInput = com.telmefen.adm_ble_configurator.R.id.addressInput;
    public static final int encryptionKeyInput = com.telmefen.adm_ble_configurator.R.id.encryptionKeyInput;
    public static final int cameraButton = com.telmefen.adm_ble_configurator.R.id.cameraButton;

    /** The status calculator, opened from the app settings. */
    public static final int actionStatusCalculator = com.telmefen.adm_ble_configurator.R.id.nav_status_calculator;
    /**
     * Resolved through R.id like the status calculator action above it; its place in this group
     * says nothing about its value.
     */
    public static final int addressPreferenceButton = com.telmefen.adm_ble_configurator.R.id.addressPreferenceButton;
}
