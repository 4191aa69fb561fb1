/*
 * Awards each of four unique crystals to the first player who meets its condition: breaking 1,000
 * blocks in total, reaching block height 500, drinking an invisibility potion, or using a wind
 * charge 50 times. Each event handler first checks the claimed flag for its crystal and returns
 * early once that crystal is taken. Otherwise it calls claimCrystal, which records the claim in
 * claimed_crystals.yml and hands the item over through the crystal manager. Claims survive
 * restarts through that file, while wind charge counts live only in memory.
 */
package com.vallera.glitch.listeners;

import com.vallera.glitch.CrystalDefinition;
import com.vallera.glitch.CrystalManager;
import com.vallera.glitch.GlitchCrystals;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffectType;

public class AchievementListener implements Listener {

    private final GlitchCrystals plugin;
    private final CrystalManager crystalManager;

    /**
     * YAML file in the plugin data folder holding claimed.<id> booleans and claimed_by.<id> player
     * names.
     */
    private final File file;
    private FileConfiguration config;

    /**
     * Per-player wind charge uses, kept only in memory and emptied by resetAllClaimed.
     */
    private final Map<UUID, Integer> windChargeCounter = new HashMap<>();

    public AchievementListener(GlitchCrystals plugin) {
        this.plugin = plugin;
        this.crystalManager = plugin.getCrystalManager();

        this.file = new File(plugin.getDataFolder(), "claimed_crystals.yml");
        loadConfig();
    }

    public void loadConfig() {
        // Creates the data folder and an empty file when missing, then loads it; if creation fails
        // the trace is printed and loading still runs.
        if (!file.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public void resetAllClaimed() {
        // Setting a path to null removes the whole section, so once saved every crystal becomes
        // claimable again.
        config.set("claimed", null);
        config.set("claimed_by", null);
        windChargeCounter.clear();
        try { config.save(file); } catch (IOException e) { e.printStackTrace(); }
    }

    private boolean isAlreadyClaimed(String crystalId) {
        return config.getBoolean("claimed." + crystalId, false);
    }

    /**
     * Synchronized so two callers on this instance cannot both pass the claimed check for the same
     * crystal; unknown ids return false without writing anything.
     */
    private synchronized boolean claimCrystal(Player player, String crystalId, String reason) {
        if (isAlreadyClaimed(crystalId)) return false;

        CrystalDefinition def = crystalManager.getCrystal(crystalId);
        if (def == null) return false;

        // The flag and winner name are written and saved before the item is given, so the claim
        // stays recorded even when giveCrystal reports failure; the messages are sent only on
        // success.
        config.set("claimed." + crystalId, true);
        config.set("claimed_by." + crystalId, player.getName());
        try { config.save(file); } catch (IOException e) { e.printStackTrace(); }

        boolean success = crystalManager.giveCrystal(player, crystalId, true);

        if (success) {
            player.sendMessage(ChatColor.GOLD + "★ " + ChatColor.YELLOW +
                    "You were the FIRST on the server to obtain a unique crystal! (" + reason + ")");
            plugin.getServer().broadcastMessage(ChatColor.LIGHT_PURPLE + "[Crystals] " + ChatColor.AQUA +
                    player.getName() + ChatColor.YELLOW + " has claimed the unique crystal: " + crystalId + "!");
        }
        return success;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (isAlreadyClaimed("bedrock")) return;

        Player player = event.getPlayer();
        // Sums the player's MINE_BLOCK statistic over every non-legacy block material, giving the
        // total number of blocks mined.
        int mined = Arrays.stream(Material.values()).filter(material -> material.isBlock() && !material.isLegacy())
                .mapToInt(material -> player.getStatistic(Statistic.MINE_BLOCK, material)).sum();
        // Adds one for the block broken in this event, so a player with 999 mined blocks claims on
        // this break.
        if (mined + 1 >= 1000) {
            claimCrystal(player, "bedrock", "For breaking 1,000 blocks");
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        if (isAlreadyClaimed("levitation")) return;

        if (event.getTo() == null) return;
        // Uses the destination block Y, so the claim fires on the first move that ends at or above
        // 500.
        if (event.getTo().getBlockY() >= 500) {
            claimCrystal(event.getPlayer(), "levitation", "For reaching height Y=500");
        }
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (isAlreadyClaimed("invisibility")) return;

        ItemStack item = event.getItem();
        if (item.getType() != Material.POTION) return;

        if (item.getItemMeta() instanceof PotionMeta meta) {
            // Matches either a custom invisibility effect or a base potion type whose name
            // contains INVISIBILITY, which also covers the long variant.
            boolean hasInvisEffect = meta.getCustomEffects().stream()
                    .anyMatch(effect -> effect.getType().equals(PotionEffectType.INVISIBILITY)) ||
                    meta.getBasePotionData().getType().name().contains("INVISIBILITY");

            if (hasInvisEffect) {
                claimCrystal(event.getPlayer(), "invisibility", "For drinking an Invisibility Potion");
            }
        }
    }

    @EventHandler
    public void onWindChargeUse(PlayerInteractEvent event) {
        if (isAlreadyClaimed("dash")) return;

        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = event.getItem();
        if (item == null) return;

        // Compares the material by its name rather than by an enum constant.
        if (item.getType().name().equals("WIND_CHARGE")) {
            Player player = event.getPlayer();
            UUID uuid = player.getUniqueId();

            // Every right-click with a wind charge in hand counts, in air or on a block; the 50th
            // click claims.
            int count = windChargeCounter.getOrDefault(uuid, 0) + 1;
            windChargeCounter.put(uuid, count);

            if (count >= 50) {
                claimCrystal(player, "dash", "For using Wind Charge 50 times");
            }
        }
    }
}
