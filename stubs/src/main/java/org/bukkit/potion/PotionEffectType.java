// Stand-in for the Bukkit API, not the real server.
package org.bukkit.potion;

public enum PotionEffectType {
    RESISTANCE, INVISIBILITY, STRENGTH, SPEED, REGENERATION
}
