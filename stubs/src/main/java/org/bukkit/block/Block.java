// Stand-in for the Bukkit API, not the real server.
package org.bukkit.block;

import org.bukkit.Location;

public record Block(Location location) {
    public Location getLocation() {
        return location;
    }
}
