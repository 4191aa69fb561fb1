// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    public final List<ItemStack> droppedItems = new ArrayList<>();

    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).toList();
    }

    /**
     * Only records the stack, ignoring the location, and returns nothing. Bukkit spawns an item
     * entity near the location and returns it.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item);
    }
}
