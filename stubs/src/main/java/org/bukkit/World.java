// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public class World {
    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).toList();
    }
}
