// Stand-in for Bukkit's ConfigurationSection (not Bukkit's code): nested maps read by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    protected final Map<String, Object> values;
    /** Where a path missing here is looked up by the calls that give no default of their own. */
    protected ConfigurationSection defaults;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String path) {
        Object value = own(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    /** The value set in this section itself; as on a server, the calls that give a default read only this. */
    private Object own(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    /** The keys of this section, in file order. */
    public Set<String> getKeys(boolean deep) {
        // deep is ignored here, so only top-level keys are given, whereas Bukkit also lists nested
        // paths when deep is true.
        return new LinkedHashSet<>(values.keySet());
    }

    public String getString(String path) {
        return getString(path, defaults != null ? defaults.getString(path) : null);
    }

    public String getString(String path, String def) {
        Object value = own(path);
        return value == null || value instanceof Map ? def : String.valueOf(value);
    }

    public boolean getBoolean(String path, boolean def) {
        return own(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return own(path) instanceof Number value ? value.intValue() : def;
    }

    /** A new list on each call; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> map = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        // A null value stays here as a key, whereas Bukkit removes the key.
        map.put(keys[keys.length - 1], value);
    }
}
