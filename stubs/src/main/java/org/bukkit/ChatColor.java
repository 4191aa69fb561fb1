// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

public enum ChatColor {
    DARK_GRAY('8'), GRAY('7'), RED('c'), GREEN('a'), AQUA('b'), LIGHT_PURPLE('d'), YELLOW('e'), GOLD('6'),
    WHITE('f'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }

    /**
     * An upper-case code such as &A stays §A here, while Bukkit lowercases the character after the
     * § it inserts.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(altColorChar))
                + "([0-9a-fk-or])", "§$1");
    }
}
