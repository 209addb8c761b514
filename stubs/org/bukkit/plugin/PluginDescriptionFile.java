// Bukkit stand-in.
package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile extends ConfigurationSection {

    /**
     * No validation; missing keys give the text "null".
     */
    public PluginDescriptionFile(InputStream stream) { super(new Yaml().load(stream)); }

    public String getName() { return getString("name", null); }
    public String getVersion() { return getString("version", null); }
    public String getMain() { return getString("main", null); }
}
