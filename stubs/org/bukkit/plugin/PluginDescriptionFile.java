// Stand-in for Bukkit's PluginDescriptionFile (not Bukkit's code): plugin.yml as the server reads it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        yaml = new Yaml().load(stream);
    }

    public String getName() {
        // A missing name gives the text "null" here, whereas Bukkit rejects such a plugin.yml.
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public Map<String, Object> getCommands() {
        return section("commands");
    }

    /** The default of a permission under permissions: (true, op or false); null when undeclared. */
    public Object getPermissionDefault(String node) {
        return section("permissions").get(node) instanceof Map<?, ?> permission ? permission.get("default") : null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String key) {
        return (Map<String, Object>) yaml.getOrDefault(key, Map.of());
    }
}
