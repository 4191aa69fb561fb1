// Stand-in for the Bukkit API, not the real server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerInventory extends ArrayList<ItemStack> {
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Unlike Bukkit, never merges into existing stacks.
            if (size() < 36) {
                add(items[i]);
            } else {
                leftover.put(i, items[i]);
            }
        }
        return leftover;
    }
}
