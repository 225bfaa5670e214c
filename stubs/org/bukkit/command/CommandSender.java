// Stands in for the Bukkit API: whoever runs a command, such as the console.
package org.bukkit.command;

public interface CommandSender {
    boolean hasPermission(String name);

    void sendMessage(String message);
}
