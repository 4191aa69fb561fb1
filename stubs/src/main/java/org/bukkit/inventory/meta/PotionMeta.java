// Stand-in for the Bukkit API, not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
    private final List<PotionEffect> customEffects = new ArrayList<>();
    private PotionData basePotionData = new PotionData(PotionType.WATER);

    /**
     * Live, mutable list; Bukkit returns an immutable copy instead.
     */
    public List<PotionEffect> getCustomEffects() {
        return customEffects;
    }

    public PotionData getBasePotionData() {
        return basePotionData;
    }

    public void setBasePotionData(PotionData data) {
        this.basePotionData = data;
    }
}
