/*
 * Holds one crystal's settings as read from config: how its item looks (name, material, lore), its
 * bound ability, its uniqueness flag, its cooldown and a free-form property map. Instances are
 * built per load and only read afterwards, and getInt gives typed access to the property map with
 * a fallback.
 */
package com.vallera.glitch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

public class CrystalDefinition {
    private final String id;
    private final String displayName;
    private final Material material;
    private final List<String> lore;
    private final AbilityType ability;
    private final boolean unique;
    private final long cooldown;
    private final Map<String, Object> properties; // Dynamic config properties

    public CrystalDefinition(String id, String displayName, Material material, List<String> lore,
            AbilityType ability, boolean unique, long cooldown, Map<String, Object> properties) {
        this.id = id;
        this.displayName = displayName;
        this.material = material;
        this.lore = lore;
        this.ability = ability;
        this.unique = unique;
        this.cooldown = cooldown;
        // A null map becomes an empty one, so getInt and getProperties never face null.
        this.properties = properties != null ? properties : new HashMap<>();
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Material getMaterial() {
        return material;
    }

    public List<String> getLore() {
        return lore;
    }

    public AbilityType getAbility() {
        return ability;
    }

    public boolean isUnique() {
        return unique;
    }

    public long getCooldown() {
        return cooldown;
    }

    /**
     * Returns the same stored value as getCooldown; the loader fills it from the cooldown key,
     * with 30 as the default.
     */
    public long getCooldownSeconds() {
        return cooldown;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Only numeric values count: a YAML value of 2.5 yields 2 via intValue, while a missing key or
     * a text value such as "5" returns defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        Object val = properties.get(key);
        if (val instanceof Number) {
            return ((Number) val).intValue();
        }
        return defaultValue;
    }
}
