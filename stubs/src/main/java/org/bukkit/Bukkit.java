// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    public static Player getPlayerExact(String name) {
        return server.players.get(name.toLowerCase());
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }
}
