/*
 * Loads crystal definitions from the plugin config, records which unique crystals have been
 * claimed in a separate YAML file, and turns definitions into tagged items that it can recognize
 * again later. Definitions sit in a map keyed by lowercase ID, but claims are stored under the ID
 * as written in config. Lookups therefore lowercase their input, while claim keys use getId(). The
 * constructor loads claim data before definitions, and every claim change is written to disk at
 * once.
 */
package com.vallera.glitch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class CrystalManager {

    private final GlitchCrystals plugin;
    /**
     * Keyed by the lowercased config key, while each value's getId() keeps the original case;
     * loadCrystals rebuilds it from scratch.
     */
    private final Map<String, CrystalDefinition> crystals = new HashMap<>();
    private final File claimedFile;
    private FileConfiguration claimedConfig;

    public CrystalManager(GlitchCrystals plugin) {
        this.plugin = plugin;
        this.claimedFile = new File(plugin.getDataFolder(), "claimed_crystals.yml");
        loadClaimedData();
        loadCrystals();
    }

    // ── Claimed persistence ───────────────────────────────────────────────────

    public void loadClaimedData() {
        // On first run this creates the data folder and an empty file; if creation fails, the
        // error is only printed and loading still proceeds.
        if (!claimedFile.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                claimedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        claimedConfig = YamlConfiguration.loadConfiguration(claimedFile);
    }

    public void saveClaimedData() {
        try {
            claimedConfig.save(claimedFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isClaimed(String id) {
        // Claims live under claimed.<id>, and a missing entry counts as unclaimed. The id is used
        // exactly as given, so callers pass def.getId() rather than a lowercased key.
        return claimedConfig.getBoolean("claimed." + id, false);
    }

    public void setClaimed(String id, boolean claimed) {
        claimedConfig.set("claimed." + id, claimed);
        saveClaimedData();
    }

    public void unclaim(String id) {
        // Setting null removes the key instead of storing false; isClaimed treats both as
        // unclaimed.
        claimedConfig.set("claimed." + id, null);
        saveClaimedData();
    }

    // ── Config loading ────────────────────────────────────────────────────────

    public void loadCrystals() {
        // Clearing first means a reload drops crystals that were removed from config.
        crystals.clear();
        FileConfiguration config = plugin.getConfig();
        ConfigurationSection section = config.getConfigurationSection("crystals");
        if (section == null) {
            plugin.getLogger().warning("No 'crystals' section found in config.yml!");
            return;
        }

        for (String key : section.getKeys(false)) {
            try {
                ConfigurationSection crystalSec = section.getConfigurationSection(key);
                if (crystalSec == null)
                    continue;

                String displayName = crystalSec.getString("display-name", key);
                String matStr = crystalSec.getString("material", "AMETHYST_SHARD");
                // matchMaterial accepts names such as amethyst_shard; an unknown name falls back
                // to AMETHYST_SHARD instead of failing the crystal.
                Material material = Material.matchMaterial(matStr);
                if (material == null)
                    material = Material.AMETHYST_SHARD;

                List<String> lore = crystalSec.getStringList("lore");
                String abilityStr = crystalSec.getString("ability", "");
                // An empty or unknown ability leaves this null and the crystal still loads; only
                // the unknown case logs a warning.
                AbilityType ability = null;
                try {
                    if (!abilityStr.isEmpty()) {
                        ability = AbilityType.valueOf(abilityStr.toUpperCase());
                    }
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Unknown ability '" + abilityStr + "' for crystal: " + key);
                }
                boolean unique = crystalSec.getBoolean("unique", false);
                long cooldown = crystalSec.getLong("cooldown", 30L);

                Map<String, Object> properties = new HashMap<>();
                ConfigurationSection propsSec = crystalSec.getConfigurationSection("properties");
                if (propsSec != null) {
                    for (String propKey : propsSec.getKeys(false)) {
                        // Only top-level property keys are copied, so a nested section is stored
                        // as a ConfigurationSection, which getInt does not treat as a number.
                        properties.put(propKey, propsSec.get(propKey));
                    }
                }

                CrystalDefinition def = new CrystalDefinition(key, displayName, material, lore,
                        ability, unique, cooldown, properties);
                // Lowercasing makes lookups case-insensitive: a config key Fire_Heart is found by
                // fire_heart or FIRE_HEART.
                crystals.put(key.toLowerCase(), def);
                plugin.getLogger().info("Loaded crystal: " + key);
            } catch (Exception e) {
                // A failure drops only this crystal, and loading continues with the next key.
                plugin.getLogger().severe("Error loading crystal '" + key + "': " + e.getMessage());
            }
        }
    }

    // ── Item identification ───────────────────────────────────────────────────

    /**
     * Identifies a crystal from an ItemStack by:
     * 1. PDC "crystal_id" key (set when giving a crystal)
     * 2. Display name match
     * 3. Material fallback
     */
    public String getCrystalIdFromItem(ItemStack item) {
        if (item == null || item.getType() == Material.AIR)
            return null;
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            // Primary: check persistent data container
            NamespacedKey key = new NamespacedKey(plugin, "crystal_id");
            // A tagged item returns its stored ID as is, even if no loaded crystal has that ID any
            // more.
            if (meta.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
                return meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
            }

            // Secondary: match display name
            if (meta.hasDisplayName()) {
                String itemDisplayName = meta.getDisplayName();
                for (CrystalDefinition def : crystals.values()) {
                    // The config name still holds & codes, so it is colored the way giveCrystal
                    // colors it before comparing; for example, &5Void becomes §5Void.
                    String defName = ChatColor.translateAlternateColorCodes('&', def.getDisplayName());
                    if (defName.equals(itemDisplayName)) {
                        return def.getId();
                    }
                }
            }
        }

        // Fallback: match by material
        for (CrystalDefinition def : crystals.values()) {
            // Any item of a crystal's material matches here, tagged or not. When several crystals
            // share a material, HashMap iteration order decides which one wins.
            if (def.getMaterial() == item.getType()) {
                return def.getId();
            }
        }

        return null;
    }

    // ── Giving crystals ───────────────────────────────────────────────────────

    /**
     * @param force if true, bypass the unique check (admin override)
     */
    public boolean giveCrystal(Player player, String id, boolean force) {
        // Lowercasing matches the map keys, so the ID is case-insensitive, and an unknown ID
        // returns false.
        CrystalDefinition def = crystals.get(id.toLowerCase());
        if (def == null)
            return false;

        // With force set, an already-claimed unique crystal is handed out again and its claim
        // simply stays set.
        if (def.isUnique() && isClaimed(def.getId()) && !force) {
            return false; // Already claimed
        }

        ItemStack item = new ItemStack(def.getMaterial());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', def.getDisplayName()));
            if (def.getLore() != null) {
                List<String> coloredLore = new ArrayList<>();
                for (String line : def.getLore()) {
                    coloredLore.add(ChatColor.translateAlternateColorCodes('&', line));
                }
                meta.setLore(coloredLore);
            }
            // Save ID into PDC so we can identify it precisely later
            NamespacedKey key = new NamespacedKey(plugin, "crystal_id");
            // The ID tag lets getCrystalIdFromItem identify the item even after it has been
            // renamed.
            meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, def.getId());
            item.setItemMeta(meta);
        }

        // addItem returns whatever did not fit, and each leftover stack is dropped at the player's
        // feet instead of being discarded.
        player.getInventory().addItem(item).values()
                .forEach(leftover -> player.getWorld().dropItemNaturally(player.getLocation(), leftover));

        // The claim is recorded only after the item is handed out, and setClaimed saves it to disk
        // immediately.
        if (def.isUnique()) {
            setClaimed(def.getId(), true);
        }
        return true;
    }

    public CrystalDefinition getCrystal(String id) {
        return crystals.get(id.toLowerCase());
    }

    /**
     * Returns the live map, so callers see later reloads.
     */
    public Map<String, CrystalDefinition> getCrystals() {
        return crystals;
    }
}
