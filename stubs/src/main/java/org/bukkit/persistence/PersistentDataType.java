// Stand-in for the Bukkit API, not the real server.
package org.bukkit.persistence;

public final class PersistentDataType<T> {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>();
}
