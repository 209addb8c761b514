// Bukkit stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record AsyncPlayerChatEvent(Player getPlayer, String getMessage) {

    /**
     * Never cancelled here.
     */
    public boolean isCancelled() { return false; }
}
