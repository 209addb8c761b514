/*
 * Keeps each player's daily request count in memory and in limits.yml, stored under a date key and
 * a players section keyed by UUID. Counts are discarded whenever the stored or remembered date
 * differs from today, both at load and before each check or increment. The public methods are
 * synchronized because chat pings reach them from the async chat thread, and each increment
 * rewrites the file.
 */
package com.syrivan.aichat.managers;

import com.syrivan.aichat.NexoAIChat;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerLimitManager {

    private final NexoAIChat plugin;
    private final File file;
    private FileConfiguration config;
    /**
     * Holds only the current day's counts; save writes every entry back under the players section.
     */
    private final Map<UUID, Integer> playerCounts = new HashMap<>();
    /**
     * Today's date as an ISO year-month-day string in the system default zone, compared as text to
     * detect a new day.
     */
    private String currentDate;

    public PlayerLimitManager(NexoAIChat plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "limits.yml");
        load();
    }

    private void load() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().warning("Could not create limits.yml: " + e.getMessage());
            }
        }

        config = YamlConfiguration.loadConfiguration(file);
        currentDate = LocalDate.now().toString();
        // A file without a date is treated as today's, so a freshly created empty file starts with
        // no counts and needs no reset.
        String storedDate = config.getString("date", currentDate);

        if (!currentDate.equals(storedDate)) {
            playerCounts.clear();
            // Dropping the whole section removes every stored count, since save writes back only
            // what is still in the map.
            config.set("players", null);
            config.set("date", currentDate);
            save();
        } else {
            ConfigurationSection players = config.getConfigurationSection("players");
            if (players != null) {
                for (String key : players.getKeys(false)) {
                    try {
                        // A value that is not a number reads as 0.
                        playerCounts.put(UUID.fromString(key), players.getInt(key));
                    } catch (IllegalArgumentException ignored) {
                        // skip keys that are not valid UUIDs
                    }
                }
            }
        }
    }

    public synchronized void save() {
        config.set("date", currentDate);
        for (Map.Entry<UUID, Integer> entry : playerCounts.entrySet()) {
            config.set("players." + entry.getKey(), entry.getValue());
        }
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save limits.yml: " + e.getMessage());
        }
    }

    /**
     * Not synchronized itself; it is only called from the synchronized methods below.
     */
    private void ensureDayReset() {
        String today = LocalDate.now().toString();
        if (!today.equals(currentDate)) {
            currentDate = today;
            playerCounts.clear();
            config.set("players", null);
            save();
        }
    }

    public synchronized boolean canUse(UUID uuid) {
        if (!plugin.isLimitEnabled()) return true;
        ensureDayReset();
        int used = playerCounts.getOrDefault(uuid, 0);
        // Example: with a maximum of 50, 49 prior uses allow one more and 50 block; a maximum of 0
        // or less blocks everyone.
        return used < plugin.getMaxMessagesPerDay();
    }

    public synchronized void use(UUID uuid) {
        ensureDayReset();
        // Uses are recorded even while the limit is disabled, and the file is rewritten on every
        // call.
        playerCounts.put(uuid, playerCounts.getOrDefault(uuid, 0) + 1);
        save();
    }

    public synchronized int getRemaining(UUID uuid) {
        if (!plugin.isLimitEnabled()) return -1;
        ensureDayReset();
        int used = playerCounts.getOrDefault(uuid, 0);
        // -1 above means no limit; here the result is floored at 0, so if the maximum is lowered
        // to 10 after a player used 12, 0 is returned instead of -2.
        return Math.max(0, plugin.getMaxMessagesPerDay() - used);
    }
}
