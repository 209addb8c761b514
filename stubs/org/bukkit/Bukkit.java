// Bukkit stand-in; main hosts the plugin for an op player who types on standard input.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static Server server;

    public static Server getServer() { return server; }
    public static BukkitScheduler getScheduler() { return scheduler; }
    /**
     * Prints to standard output, where Bukkit sends the message to every online player and the
     * console.
     */
    public static void broadcastMessage(String message) { System.out.println("[broadcast] " + message); }

    public static void main(String[] args) throws Exception {
        server = new Server(new File(args.length > 0 ? args[0] : "plugins"), new PluginManager());
        String main = new PluginDescriptionFile(Bukkit.class.getResourceAsStream("/plugin.yml")).getMain();
        JavaPlugin plugin = (JavaPlugin) Class.forName(main).getConstructor().newInstance();
        plugin.onEnable();
        UUID uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes());
        Player player = new Player() {
            public void sendMessage(String message) { System.out.println("[to Steve] " + message); }
            public boolean hasPermission(String name) { return true; }
            public UUID getUniqueId() { return uuid; }
        };
        for (Scanner input = new Scanner(System.in); input.hasNextLine(); ) {
            String line = input.nextLine();
            String[] words = line.substring(line.startsWith("/") ? 1 : 0).split(" ");
            PluginCommand command = plugin.getCommand(words[0]);
            // Chat events run on this thread, not asynchronously as in Bukkit.
            if (!line.startsWith("/")) server.getPluginManager().callEvent(new AsyncPlayerChatEvent(player, line));
            else if (command != null) command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        plugin.onDisable();
    }
}
