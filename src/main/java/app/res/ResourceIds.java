/*
 * Mirrors the view ids of the status result cards under the same names as their R.id fields, so
 * code can refer to them through this class. Each field holds exactly the int of its R.id twin,
 * and a new view id needs its own line here.
 */
package app.res;

import com.telmefen.adm_ble_configurator.R;

/**
 * View ids of the status result cards.
 */
public final class ResourceIds {
    public static final int alertIcon = R.id.alertIcon;
    public static final int badgeIcon = R.id.badgeIcon;
    public static final int batteryIcon = R.id.batteryIcon;
    /**
     * Fields are sorted by name, not by place on a card, so bit10Text to bit15Text come before
     * bit1Text; the sixteen bit ids run 0 to 15 with none missing.
     */
    public static final int bit0Text = R.id.bit0Text;
    public static final int bit10Text = R.id.bit10Text;
    public static final int bit11Text = R.id.bit11Text;
    public static final int bit12Text = R.id.bit12Text;
    public static final int bit13Text = R.id.bit13Text;
    public static final int bit14Text = R.id.bit14Text;
    public static final int bit15Text = R.id.bit15Text;
    public static final int bit1Text = R.id.bit1Text;
    public static final int bit2Text = R.id.bit2Text;
    public static final int bit3Text = R.id.bit3Text;
    public static final int bit4Text = R.id.bit4Text;
    public static final int bit5Text = R.id.bit5Text;
    public static final int bit6Text = R.id.bit6Text;
    public static final int bit7Text = R.id.bit7Text;
    public static final int bit8Text = R.id.bit8Text;
    public static final int bit9Text = R.id.bit9Text;
    public static final int captionText = R.id.captionText;
    public static final int codeText = R.id.codeText;
    public static final int commentText = R.id.commentText;
    public static final int dateText = R.id.dateText;
    public static final int detailText = R.id.detailText;
    public static final int extraText = R.id.extraText;
    public static final int flagIcon = R.id.flagIcon;
    public static final int footerText = R.id.footerText;
    public static final int group = R.id.group;
    public static final int guideline = R.id.guideline;
    public static final int headerText = R.id.headerText;
    public static final int hintText = R.id.hintText;
    public static final int idText = R.id.idText;
    public static final int labelText = R.id.labelText;
    public static final int leftIcon = R.id.leftIcon;
    public static final int levelText = R.id.levelText;
    public static final int logoIcon = R.id.logoIcon;
    public static final int modelText = R.id.modelText;
    public static final int nameText = R.id.nameText;
    public static final int networkIcon = R.id.networkIcon;
    public static final int noteText = R.id.noteText;
    public static final int resultText = R.id.resultText;
    public static final int rightIcon = R.id.rightIcon;
    public static final int sideIcon = R.id.sideIcon;
    public static final int signalIcon = R.id.signalIcon;
    public static final int statusIcon = R.id.statusIcon;
    public static final int statusText = R.id.statusText;
    public static final int subtitleText = R.id.subtitleText;
    public static final int summaryText = R.id.summaryText;
    public static final int timeText = R.id.timeText;
    public static final int titleText = R.id.titleText;
    public static final int unitText = R.id.unitText;
    /**
     * New ids keep the list searchable when placed in the same name order.
     */
    public static final int valueText = R.id.valueText;
}
