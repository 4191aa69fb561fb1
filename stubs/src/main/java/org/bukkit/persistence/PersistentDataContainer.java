// Stand-in for the Bukkit API, not the real server.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    /**
     * Type ignored; Bukkit also requires the stored type to match.
     */
    public <T> boolean has(NamespacedKey key, PersistentDataType<T> type) {
        return values.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return (T) values.get(key);
    }

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }
}
