package net.fenledex.mentionalert.util;

import net.md_5.bungee.api.ChatColor;

/** Colour codes and {placeholder} replacement for configurable texts. */
public final class Text {

    private Text() {
    }

    /** Turns &amp;-colour codes into §-codes. */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** Replaces each {name} with its value; placeholders come in name/value pairs. */
    public static String replace(String text, Object... placeholders) {
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            text = text.replace("{" + placeholders[i] + "}", String.valueOf(placeholders[i + 1]));
        }
        return text;
    }
}
