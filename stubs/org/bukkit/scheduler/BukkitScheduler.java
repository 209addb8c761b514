// Bukkit stand-in: runs each task at once.
package org.bukkit.scheduler;

public final class BukkitScheduler {

    public void runTask(Object plugin, Runnable task) { task.run(); }
    public void runTaskAsynchronously(Object plugin, Runnable task) { task.run(); }
}
