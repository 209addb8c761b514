// Bukkit stand-in.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration extends ConfigurationSection {

    FileConfiguration(Map<String, Object> map) { super(map); }

    /**
     * Unlike Bukkit, parent folders aren't created.
     */
    public void save(File file) throws IOException { Files.writeString(file.toPath(), new Yaml().dump(map)); }
}
