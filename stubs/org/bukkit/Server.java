// Bukkit stand-in.
package org.bukkit;

import java.io.File;

import org.bukkit.plugin.PluginManager;

public record Server(File getPluginsFolder, PluginManager getPluginManager) { }
