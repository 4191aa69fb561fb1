// Stand-in for the Bukkit API, not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class Player extends LivingEntity implements CommandSender {
    public final Map<Material, Integer> minedBlocks = new EnumMap<>(Material.class);
    public final List<PotionEffect> effects = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    public Location location;
    public Vector velocity;
    public boolean op;
    private final String name;
    /**
     * Every Player object gets a new random id, so the same name joined on a restarted server has
     * a different id. In Bukkit a player's id stays the same across sessions.
     */
    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * The statistic is ignored, and any material, items included, gives its stored count or 0.
     * Bukkit checks that the statistic takes a material and, for MINE_BLOCK, that the material is
     * a block.
     */
    public int getStatistic(Statistic statistic, Material material) {
        return minedBlocks.getOrDefault(material, 0);
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.world();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
    }

    /**
     * Does nothing; no sound is recorded.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /**
     * Appends without replacing, so two effects of one type are both kept, and nothing is
     * returned. A Bukkit entity holds at most one effect per type and the call returns a boolean.
     */
    public void addPotionEffect(PotionEffect effect) {
        effects.add(effect);
    }

    /**
     * Any permission name is granted exactly when op is true. Bukkit also grants non-operators the
     * permissions whose default is true.
     */
    @Override
    public boolean hasPermission(String name) {
        return op;
    }
}
