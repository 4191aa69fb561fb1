// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

public enum Statistic {
    MINE_BLOCK
}
