/*
 * Bootstraps the plugin: on enable it writes the bundled default config if absent, creates the AI
 * service and the per-player daily limit manager, and registers the chat listener and the ai
 * command executor, each given this instance. Everything else reads settings and message templates
 * through the getters here, which query the live config on every call, so a reload takes effect
 * without rebuilding those objects. On disable the day's limit counts are flushed to disk.
 */
package com.syrivan.aichat;

import com.syrivan.aichat.ai.AIService;
import com.syrivan.aichat.commands.AICommand;
import com.syrivan.aichat.listeners.ChatListener;
import com.syrivan.aichat.managers.PlayerLimitManager;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class NexoAIChat extends JavaPlugin {

    private AIService aiService;
    private PlayerLimitManager limitManager;

    @Override
    public void onEnable() {
        // Copies config.yml from the jar only when no file exists yet, so a server's edited
        // settings are kept.
        saveDefaultConfig();

        aiService = new AIService(this);
        limitManager = new PlayerLimitManager(this);

        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        // The ai command has to be declared in plugin.yml, otherwise getCommand returns null and
        // enabling fails on this line.
        getCommand("ai").setExecutor(new AICommand(this));

        getLogger().info("NexoAIChat v" + getDescription().getVersion() + " by Acme Studio enabled!");
    }

    @Override
    public void onDisable() {
        // Null when enabling stopped before the manager was created, in which case there is
        // nothing to save.
        if (limitManager != null) {
            limitManager.save();
        }
        getLogger().info("NexoAIChat disabled!");
    }

    public void reloadPluginConfig() {
        // Only the config is re-read; the getters below look values up on each call, so they see
        // the new settings at once.
        reloadConfig();
    }

    // --- config getters ---

    public String getBotName() {
        return getConfig().getString("settings.bot-name", "NexoAI");
    }

    public boolean respondToPings() {
        return getConfig().getBoolean("settings.respond-to-pings", true);
    }

    public boolean respondToCommand() {
        return getConfig().getBoolean("settings.respond-to-command", true);
    }

    public boolean requireAtSymbol() {
        return getConfig().getBoolean("settings.require-at-symbol", true);
    }

    public boolean replyInGlobalChat() {
        return getConfig().getBoolean("settings.reply-in-global-chat", true);
    }

    public boolean isLimitEnabled() {
        return getConfig().getBoolean("limit.enabled", true);
    }

    public int getMaxMessagesPerDay() {
        return getConfig().getInt("limit.max-messages-per-day", 50);
    }

    public String getProvider() {
        return getConfig().getString("ai.provider", "openai");
    }

    public String getApiKey() {
        return getConfig().getString("ai.api-key", "");
    }

    public boolean isApiKeyConfigured() {
        String key = getApiKey().trim();
        // A blank key or the sample placeholder, in any letter case, counts as unconfigured, so
        // answer() replies with the no-api-key message instead of sending a request.
        return !key.isEmpty() && !key.equalsIgnoreCase("your-api-key-here");
    }

    public String getModel() {
        return getConfig().getString("ai.model", "gpt-4o");
    }

    public String getCustomBaseUrl() {
        return getConfig().getString("ai.custom-base-url", "");
    }

    public String getSystemPrompt() {
        // The bot name is filled in on every call, so renaming the bot in config also changes the
        // prompt.
        return getConfig().getString("ai.system-prompt", "You are a helpful assistant.")
            .replace("{bot_name}", getBotName());
    }

    public int getMaxTokens() {
        return getConfig().getInt("ai.max-tokens", 1000);
    }

    public double getTemperature() {
        return getConfig().getDouble("ai.temperature", 0.7);
    }

    // --- messages from config ---

    private String colorize(String input) {
        // Null becomes an empty string so missing config values can be passed straight in; & codes
        // become section-sign colour codes.
        return ChatColor.translateAlternateColorCodes('&', input == null ? "" : input);
    }

    public String getMessage(String key) {
        String prefix = colorize(getConfig().getString("messages.prefix", ""));
        // A missing message key yields only the prefix, because the default text is empty.
        String msg = colorize(getConfig().getString("messages." + key, ""));
        return prefix + msg;
    }

    public String getMessage(String key, String placeholder, String value) {
        String prefix = colorize(getConfig().getString("messages.prefix", ""));
        String msg = colorize(getConfig().getString("messages." + key, ""));
        // Colour codes are translated before the value is inserted, so any & sequences in the
        // value stay literal.
        msg = msg.replace("{" + placeholder + "}", value);
        return prefix + msg;
    }

    public String getMessageWithPlaceholders(String key, Map<String, String> placeholders) {
        String prefix = colorize(getConfig().getString("messages.prefix", ""));
        String msg = colorize(getConfig().getString("messages." + key, ""));
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // Each placeholder replaces all of its occurrences, applied in the map's iteration
            // order.
            msg = msg.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return prefix + msg;
    }

    public String formatResponse(String response) {
        String prefix = colorize(getConfig().getString("messages.prefix", ""));
        String format = getConfig().getString("messages.response-format", "{prefix}&f{message}");
        String withPrefix = format.replace("{prefix}", prefix);
        String translated = colorize(withPrefix);
        // Example: prefix "&7[AI] " and the default format become "§7[AI] §f" after the two colour
        // passes, then the response fills {message}; inserting it last keeps & codes written by
        // the model from turning into colours.
        return translated.replace("{message}", response);
    }

    public AIService getAIService() {
        return aiService;
    }

    public PlayerLimitManager getLimitManager() {
        return limitManager;
    }
}
