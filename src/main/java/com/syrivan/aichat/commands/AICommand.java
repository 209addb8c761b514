/*
 * Dispatches /ai: no arguments prints usage, "reload" rereads the config, "limit" reports the
 * remaining daily questions, and other words are asked through the chat listener's answer path.
 * Every branch returns true.
 */
package com.syrivan.aichat.commands;

import com.syrivan.aichat.NexoAIChat;
import com.syrivan.aichat.listeners.ChatListener;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AICommand implements CommandExecutor {

    private final NexoAIChat plugin;

    public AICommand(NexoAIChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        boolean reload = args.length > 0 && args[0].equalsIgnoreCase("reload");
        if (args.length == 0) {
            sender.sendMessage(plugin.getMessage("usage", "label", label));
        } else if (!sender.hasPermission(reload ? "nexoaichat.admin" : "nexoaichat.use")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
        } else if (reload) {
            plugin.reloadPluginConfig();
            sender.sendMessage(plugin.getMessage("reloaded"));
        } else if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessage("players-only"));
        } else if (args[0].equalsIgnoreCase("limit")) {
            int remaining = plugin.getLimitManager().getRemaining(player.getUniqueId());
            // A value of -1 selects the no-limit message; otherwise, for example, 49 and a cap of
            // 50 fill the remaining template.
            sender.sendMessage(remaining == -1 ? plugin.getMessage("no-limit") : plugin.getMessageWithPlaceholders(
                "remaining", Map.of("remaining", String.valueOf(remaining), "max", String.valueOf(plugin.getMaxMessagesPerDay()))));
        } else if (plugin.respondToCommand()) {
            // The words rejoin with spaces, so "/ai what is x" asks "what is x". When
            // respondToCommand is false, nothing is sent back.
            new ChatListener(plugin).answer(player, String.join(" ", args));
        }
        return true;
    }
}
