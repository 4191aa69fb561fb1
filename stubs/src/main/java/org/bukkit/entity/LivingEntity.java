// Stand-in for the Bukkit API, not the real server.
package org.bukkit.entity;

public class LivingEntity {
    public Player killer;

    public Player getKiller() {
        return killer;
    }
}
