// Stand-in for the Bukkit API, not the real server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * An empty path gives null here and a nested section comes back as a raw Map. Bukkit returns
     * the section itself for an empty path and a ConfigurationSection for nested ones.
     */
    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) {
                return null;
            }
            value = map.get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }

    /**
     * The deep flag is ignored, so only direct keys are ever returned. In Bukkit, passing true
     * also lists every nested path, joined with dots.
     */
    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    /**
     * Every element becomes text, nulls and nested maps included, and a present list comes back
     * unmodifiable. Bukkit keeps only strings and primitive wrappers, and returns a new ArrayList.
     */
    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : new ArrayList<>();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = values;
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        if (value == null) {
            map.remove(keys[keys.length - 1]);
        } else {
            map.put(keys[keys.length - 1], value);
        }
    }
}
