/*
 * Lists the contact channels and maps them to icon resources and to names for a locale.
 * getChannelIds and getChannelNames test the same language list, so their arrays line up index by
 * index. Listed languages get four entries (EMAIL, VIBER, WHATSAPP, TELEGRAM); every other
 * language gets two (EMAIL, WHATSAPP). getIconRes supplies the icon for each constant.
 */
package app.support;

import java.util.Locale;

import resources.DrawableIds;

/**
 * Contact means
 */
public enum ContactChannel {
    EMAIL,
    VIBER,
    WHATSAPP,
    TELEGRAM;

    public static int[] getChannelIds(Locale locale) {
        // getLanguage yields only the language code, so new Locale("uk", "UA") matches "uk". This
        // list is the same as SupportViewModel.isCisLanguage, so change both together.
        String language = locale.getLanguage();
        if (language.equals("ru") ||
            language.equals("kk") ||
            language.equals("az") ||
            language.equals("tk") ||
            language.equals("be") ||
            language.equals("uk") ||
            language.equals("hy") ||
            language.equals("ka") ||
            language.equals("tg") | language.equals("uz") ||
            language.equals("ky")) {
            // This order must stay the same as in getChannelNames, so that index i pairs an icon
            // with its name.
            return new int[]{
                    EMAIL.getIconRes(),
                    VIBER.getIconRes(),
                    WHATSAPP.getIconRes(),
                    TELEGRAM.getIconRes()
            };
        } else {
            return new int[]{
                    EMAIL.getIconRes(),
                    WHATSAPP.getIconRes()
            };
        }
    }

    public static String[] getChannelNames(Locale locale)
    {
        String language = locale.getLanguage();
        if (language.equals("ru") ||
            language.equals("kk") ||
            language.equals("az") ||
            language.equals("tk") ||
            language.equals("be") ||
            language.equals("uk") ||
            language.equals("hy") ||
            language.equals("ka") ||
            language.equals("tg") | language.equals("uz") ||
            language.equals("ky")) {
            // These are the constant names, which ContactChannel.valueOf in
            // SupportViewModel.createContactIntent turns back into channels.
            return new String[]{
                    EMAIL.name(),
                    VIBER.name(),
                    WHATSAPP.name(),
                    TELEGRAM.name(),
            };
        } else {
            return new String[]{
                    EMAIL.name(),
                    WHATSAPP.name(),
            };
        }
    }

    public int getIconRes() {
        switch (this) {
            case EMAIL:
                return DrawableIds.ic_email;
            case VIBER:
                return DrawableIds.ic_viber;
            case WHATSAPP:
                return DrawableIds.ic_whatsapp;
            case TELEGRAM:
                return DrawableIds.ic_telegram;
            default:
                return DrawableIds.ic_default;
        }
    }
}
