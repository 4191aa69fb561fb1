// Stand-in for the Bukkit API, not the real server.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private final PersistentDataContainer container = new PersistentDataContainer();
    private String displayName;
    private List<String> lore;

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * Returns the stored list itself, where Bukkit returns a copy.
     */
    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }
}
