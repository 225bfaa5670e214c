// Stands in for the Minecraft server and Bukkit's Server: loads the plugin, runs it on one main thread with the
// console as command sender, and shows the MOTD.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private String motd;

    public Server() {
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
        JavaPlugin plugin = mainThread.submit(server::loadPlugin).get();
        mainThread.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" +");
            mainThread.execute(() -> server.dispatch(plugin, words));
        }
        mainThread.submit(plugin::onDisable).get();
        mainThread.shutdown();
    }

    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        plugin.onEnable();
        return plugin;
    }

    private void dispatch(JavaPlugin plugin, String[] words) {
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(this, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
        // Echoing to the console is this stub's own; Bukkit's setMotd only changes the MOTD.
        sendMessage("MOTD: " + motd);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(message);
    }
}
