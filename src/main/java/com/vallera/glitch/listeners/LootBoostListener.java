/*
 * Multiplies monster drops for players with a timed boost. activateBoost stores an expiry time and
 * a multiplier in static maps shared by every instance, and onDeath reads them when the killer is
 * a player.
 */
package com.vallera.glitch.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Czasowy loot-boost dla gracza.
 * • Przy zabiciu potwora mnoży ilość dropu.
 */
public class LootBoostListener implements Listener {

    private static final Map<UUID, Long> BOOST_UNTIL   = new HashMap<>();
    private static final Map<UUID, Integer> BOOST_MULTIPLIER = new HashMap<>();
    private static final int STACK_CAP = 320; // maksymalna ilość po mnożeniu

    public LootBoostListener(Object plugin) { }

    /** Aktywuje boosta dla gracza na podany czas z podanym mnożnikiem */
    public static void activateBoost(UUID uuid, int durationSeconds, int multiplier) {
        // Seconds are widened to long before multiplying; a later call for the same player
        // replaces both values.
        BOOST_UNTIL.put(uuid, System.currentTimeMillis() + durationSeconds * 1000L);
        BOOST_MULTIPLIER.put(uuid, multiplier);
    }

    private boolean isActive(UUID uuid) {
        Long until = BOOST_UNTIL.get(uuid);
        // Entries are not removed on expiry; the stored time is only compared.
        return until != null && System.currentTimeMillis() < until;
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;
        if (!(event.getEntity() instanceof Monster)) return;
        if (!isActive(killer.getUniqueId())) return;

        // Falls back to doubling when no multiplier is stored.
        int multiplier = BOOST_MULTIPLIER.getOrDefault(killer.getUniqueId(), 2);
        for (ItemStack drop : event.getDrops()) {
            // For example, 3 items times 4 gives 12, and 100 times 5 gives 500, capped at 320; the
            // max keeps at least one item when the multiplier is zero or negative.
            int newAmount = Math.min(STACK_CAP, drop.getAmount() * multiplier);
            drop.setAmount(Math.max(1, newAmount));
        }
    }
}
