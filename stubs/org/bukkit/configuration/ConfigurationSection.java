// Bukkit stand-in: dotted paths into nested maps.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    protected final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) { this.map = map; }

    private Object get(String path, Object def) {
        Object value = map;
        for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value == null ? def : value;
    }

    public void set(String path, Object value) {
        Map<String, Object> section = map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        if (value == null) section.remove(keys[keys.length - 1]);
        else section.put(keys[keys.length - 1], value);
    }

    /**
     * A missing path with a null default gives the text "null" here, where Bukkit returns null.
     */
    public String getString(String path, String def) { return String.valueOf(get(path, def)); }
    public boolean getBoolean(String path, boolean def) { return (Boolean) get(path, def); }
    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { return ((Number) get(path, def)).intValue(); }
    public double getDouble(String path, double def) { return ((Number) get(path, def)).doubleValue(); }
    /**
     * Ignores deep and lists only top-level keys, unlike Bukkit with deep true.
     */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }
}
