// Stand-in for the Bukkit API, not the real server.
package org.bukkit.potion;

public record PotionData(PotionType type) {
    public PotionType getType() {
        return type;
    }
}
