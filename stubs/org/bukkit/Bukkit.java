// Stands in for the Bukkit API: the static way in to the running stand-in Server.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
