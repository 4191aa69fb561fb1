// Stand-in for the Bukkit API, not the real server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory extends ArrayList<ItemStack> {
    public void addItem(ItemStack... items) {
        addAll(List.of(items));
    }
}
