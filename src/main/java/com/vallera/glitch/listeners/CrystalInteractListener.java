/*
 * Runs a crystal's ability when a player right-clicks with a crystal item, after a per-player
 * cooldown check. The crystal manager turns the held item into an id and then into a definition,
 * whose ability selects one switch case. Each case applies velocity or potion effects, a message
 * and a sound. The cooldown map holds each player's last use time and is written after the switch
 * runs.
 */
package com.vallera.glitch.listeners;

import com.vallera.glitch.CrystalDefinition;
import com.vallera.glitch.GlitchCrystals;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class CrystalInteractListener implements Listener {

    private final GlitchCrystals plugin;

    /**
     * Last use time in milliseconds per player, shared across all crystal types, so using one
     * crystal starts the wait for the others too, measured against the cooldown of the crystal now
     * being used.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public CrystalInteractListener(GlitchCrystals plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = event.getItem();
        if (item == null) return;

        String crystalId = plugin.getCrystalManager().getCrystalIdFromItem(item);
        if (crystalId == null) return;

        // Cancelled as soon as the item is recognized as a crystal, before the definition checks,
        // so the item's normal right-click use is blocked even when no ability runs.
        event.setCancelled(true);

        Player player = event.getPlayer();
        CrystalDefinition def = plugin.getCrystalManager().getCrystal(crystalId);
        if (def == null || def.getAbility() == null) return;

        UUID playerId = player.getUniqueId();
        long currentTime = System.currentTimeMillis();
        if (cooldowns.containsKey(playerId)) {
            long lastUsed = cooldowns.getOrDefault(playerId, 0L);
            long cooldownMillis = def.getCooldown() * 1000L;

            if ((currentTime - lastUsed) < cooldownMillis) {
                // Integer division truncates: with a 10 s cooldown and 2.5 s elapsed, 7500 ms
                // gives 7.
                long timeLeft = (cooldownMillis - (currentTime - lastUsed)) / 1000;
                player.sendMessage(ChatColor.RED + "You must wait " + timeLeft + "s before using this crystal again!");
                return;
            }
        }

        switch (def.getAbility()) {

            case DASH:
                // The look direction is normalized and scaled to 1.5, then Y is replaced by 0.4;
                // looking level gives a 1.5 horizontal push with a small hop, while looking up or
                // down shrinks the horizontal part.
                Vector direction = player.getLocation().getDirection().normalize().multiply(1.5);
                player.setVelocity(direction.setY(0.4));
                player.sendMessage(ChatColor.AQUA + "⚡ Dash Crystal activated!");
                player.playSound(player.getLocation(), Sound.ENTITY_ENDER_PEARL_THROW, 1f, 1f);
                break;

            case BEDROCK_SUMMON:
                // Durations are in ticks and amplifiers start at zero: 100 ticks of Resistance IV,
                // five seconds at 20 ticks per second.
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 100, 3));
                player.sendMessage(ChatColor.DARK_GRAY + "★ Bedrock barrier activated!");
                player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 1f, 1f);
                break;

            case LEVITATION:
                for (Player p : player.getWorld().getPlayers()) {
                    // A squared distance of 25 or less means within five blocks; the user is
                    // skipped.
                    if (p != player && p.getLocation().distanceSquared(player.getLocation()) <= 25) {
                        p.setVelocity(new Vector(0, 1.5, 0));
                        p.sendMessage(ChatColor.AQUA + "You were launched into the air by a Levitation Crystal!");
                    }
                }
                player.sendMessage(ChatColor.AQUA + "☁ Launched nearby players into the air!");
                player.playSound(player.getLocation(), Sound.ENTITY_SHULKER_SHOOT, 1f, 1f);
                break;

            case INVISIBILITY:
                player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 200, 0));
                player.sendMessage(ChatColor.GRAY + "👻 You have vanished into invisibility!");
                player.playSound(player.getLocation(), Sound.ENTITY_SNOWBALL_THROW, 1f, 1f);
                break;

            case HEROBRINE:
                // Amplifier 1 gives level II, matching the message, for 300 ticks.
                player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 300, 1));
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 1));
                player.sendMessage(ChatColor.RED + "⚡ Unleashed Herobrine's power: Strength II & Speed II!");
                player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.5f, 1.5f);
                break;

            case DREAM:
                // Amplifier 2 is level III.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 2));
                player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 200, 1));
                player.sendMessage(ChatColor.GREEN + "★ Dream Crystal power infused: Speed III & Regen II!");
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
                break;

            default:
                break;
        }

        // Zaktualizuj czas użycia/cooldownu
        cooldowns.put(playerId, currentTime);
    }
}
