/*
 * Plugin entry point. On enable it writes the default config if absent, builds the cooldown and
 * crystal managers, registers four event listeners and the crystal command. On disable it flushes
 * claim data. Listeners and the command receive the plugin itself and reach the shared managers
 * through its getters.
 */
package com.vallera.glitch;

import com.vallera.glitch.commands.CrystalCommand;
import com.vallera.glitch.listeners.AchievementListener;
import com.vallera.glitch.listeners.CrystalInteractListener;
import com.vallera.glitch.listeners.LootBoostListener;
import com.vallera.glitch.listeners.UnbreakableBlockListener;

import org.bukkit.plugin.java.JavaPlugin;

public final class GlitchCrystals extends JavaPlugin {

    private CrystalManager crystalManager;
    private CooldownManager cooldownManager;
    private AchievementListener achievementListener;

    @Override
    public void onEnable() {
        // Must run before CrystalManager is built, because that constructor reads crystal sections
        // through getConfig().
        saveDefaultConfig();

        cooldownManager = new CooldownManager();
        crystalManager = new CrystalManager(this);
        // The constructor has already loaded definitions; this call rebuilds the same map from the
        // same config.
        crystalManager.loadCrystals();

        // Register listeners
        getServer().getPluginManager().registerEvents(new CrystalInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new UnbreakableBlockListener(this), this);
        getServer().getPluginManager().registerEvents(new LootBoostListener(this), this);
        achievementListener = new AchievementListener(this);
        getServer().getPluginManager().registerEvents(achievementListener, this);

        // Register command
        CrystalCommand crystalCommand = new CrystalCommand(this);
        // getCommand returns null unless crystal is declared in plugin.yml.
        getCommand("crystal").setExecutor(crystalCommand);
        getCommand("crystal").setTabCompleter(crystalCommand);

        getLogger().info("GlitchCrystals wlaczony! Zaladowano " + crystalManager.getCrystals().size() + " krysztalow.");
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before creating the manager.
        if (crystalManager != null) {
            crystalManager.saveClaimedData();
        }
    }

    public CrystalManager getCrystalManager() {
        return crystalManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public AchievementListener getAchievementListener() {
        return achievementListener;
    }
}
