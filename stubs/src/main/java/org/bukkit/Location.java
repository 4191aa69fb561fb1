// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public record Location(World world, double x, double y, double z, float yaw, float pitch) {
    public Block getBlock() {
        return new Block(new Location(world, Math.floor(x), Math.floor(y), Math.floor(z), 0, 0));
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public Vector getDirection() {
        double yawRadians = Math.toRadians(yaw), pitchRadians = Math.toRadians(pitch);
        return new Vector(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians),
                Math.cos(yawRadians) * Math.cos(pitchRadians));
    }

    /**
     * The worlds are never compared here. Bukkit throws IllegalArgumentException for a null
     * location or for locations in different worlds.
     */
    public double distanceSquared(Location other) {
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }
}
