/*
 * Keeps blocks from being broken by players or removed by explosions until a per-block expiry
 * time. markUnbreakable stores the expiry in a static map keyed by block location, and every
 * handler asks isProtected, which also drops entries that have expired.
 */
package com.vallera.glitch.listeners;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Temporary block protection.
 * • Marks chosen block as protected for X seconds.
 */
public class UnbreakableBlockListener implements Listener {

    /**
     * Keys are block locations, so all positions inside the same block share one entry.
     */
    private static final Map<Location, Long> UNBREAKABLE =
            new HashMap<>();

    public UnbreakableBlockListener(Object plugin) { }

    /** Oznacza blok jako niezniszczalny na podany czas */
    public static void markUnbreakable(Location location, int durationSeconds) {
        UNBREAKABLE.put(location.getBlock().getLocation(),
                System.currentTimeMillis() + durationSeconds * 1000L);
    }

    private boolean isProtected(Location loc) {
        // Normalized the same way as in markUnbreakable, so any point inside the block finds the
        // entry.
        Location key = loc.getBlock().getLocation();
        Long until = UNBREAKABLE.get(key);
        if (until == null) return false;
        // The strict comparison keeps protection through the exact expiry millisecond.
        if (System.currentTimeMillis() > until) {
            // aktywność wygasła – usuń i nie chroń
            UNBREAKABLE.remove(key);
            return false;
        }
        return true;
    }

    /* === Złamanie przez gracza === */
    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        if (isProtected(event.getBlock().getLocation())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "Ten blok jest chwilowo niezniszczalny!");
        }
    }

    /* === Eksplozje === */
    @EventHandler
    public void onExplode(EntityExplodeEvent event) {
        // Removing protected blocks from the blast list leaves them standing while the rest of the
        // explosion proceeds.
        event.blockList().removeIf(b -> isProtected(b.getLocation()));
    }

    @EventHandler
    public void onBlockExplode(BlockExplodeEvent event) {
        // Same filter for explosions caused by blocks rather than entities.
        event.blockList().removeIf(b -> isProtected(b.getLocation()));
    }
}
