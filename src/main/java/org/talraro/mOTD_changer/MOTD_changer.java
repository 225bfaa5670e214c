/*
 * Rotates the server's MOTD through a list of strings read from config.yml on a repeating
 * scheduler task, and exposes a /talraro admin command to reload, change the interval, add entries
 * and list them. The command handler and the timer share the message list, the current index, the
 * interval and the task handle. Every change goes through startRotationTask, which cancels any
 * running timer first, so at most one timer runs. Changes made by command are written back to
 * config.yml, while reload rereads the file and resets the index to 0.
 */
package org.talraro.mOTD_changer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class MOTD_changer extends JavaPlugin implements CommandExecutor, TabCompleter {

    /**
     * Shown whenever the list is empty; the & codes are translated by colorize like any configured
     * message.
     */
    private static final String DEFAULT_FALLBACK_MOTD = "&cNo MOTDs configured";
    private static final String PERMISSION = "talraro.admin";

    /**
     * Holds raw, untranslated strings; filled by loadSettingsFromConfig and extended by the add
     * subcommand.
     */
    private final List<String> motdMessages = new ArrayList<>();
    /**
     * Stays null when no timer is running, for example while the list is empty.
     */
    private BukkitTask rotationTask;
    /**
     * Index of the MOTD currently shown; reset to 0 on every load and clamped in applyCurrentMotd.
     */
    private int currentIndex;
    private int intervalSeconds;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Settings must load before the task starts, because the task reads the list and interval.
        loadSettingsFromConfig();
        registerCommand();
        startRotationTask();
        getLogger().info("Loaded " + motdMessages.size() + " MOTD(s) with a " + intervalSeconds + " second interval.");
    }

    @Override
    public void onDisable() {
        stopRotationTask();
    }

    /**
     * If the command is absent from plugin.yml, only a severe log is written; MOTD rotation still
     * starts.
     */
    private void registerCommand() {
        PluginCommand command = getCommand("talraro");
        if (command == null) {
            getLogger().severe("Command 'talraro' is missing from plugin.yml");
            return;
        }

        command.setExecutor(this);
        command.setTabCompleter(this);
    }

    private void loadSettingsFromConfig() {
        // Rereads the file from disk, so manual edits are picked up by /talraro reload.
        reloadConfig();
        motdMessages.clear();
        motdMessages.addAll(getConfig().getStringList("motds"));

        if (motdMessages.isEmpty()) {
            getLogger().warning("No MOTDs configured in config.yml. The fallback MOTD will be shown until you add one.");
        }

        // A missing key yields 30; values below 1, such as 0 or -5, are also replaced by 30.
        int configuredInterval = getConfig().getInt("interval-seconds", 30);
        if (configuredInterval < 1) {
            getLogger().warning("interval-seconds is below 1. Falling back to 30 seconds.");
            configuredInterval = 30;
        }

        intervalSeconds = configuredInterval;
        currentIndex = 0;
    }

    private void startRotationTask() {
        // Cancelling first keeps repeated calls from stacking several timers.
        stopRotationTask();
        // Shows the current MOTD right away instead of waiting one full period.
        applyCurrentMotd();

        // With no messages no timer is scheduled, so the fallback set above stays in place.
        if (motdMessages.isEmpty()) {
            return;
        }

        // 20 server ticks per second
        long periodTicks = intervalSeconds * 20L;
        // Delay and period are equal, so a 30 second interval means 600 ticks before the first
        // switch and 600 between switches.
        rotationTask = Bukkit.getScheduler().runTaskTimer(this, () -> {
            // Guards the modulo below against a division by zero if the list is empty when the
            // timer fires.
            if (motdMessages.isEmpty()) {
                getServer().setMotd(colorize(DEFAULT_FALLBACK_MOTD));
                return;
            }

            // Wraps around: with 3 messages, index 2 becomes (2 + 1) % 3 = 0.
            currentIndex = (currentIndex + 1) % motdMessages.size();
            applyCurrentMotd();
        }, periodTicks, periodTicks);
    }

    private void stopRotationTask() {
        if (rotationTask != null) {
            rotationTask.cancel();
            rotationTask = null;
        }
    }

    private void applyCurrentMotd() {
        if (motdMessages.isEmpty()) {
            getServer().setMotd(colorize(DEFAULT_FALLBACK_MOTD));
            return;
        }

        if (currentIndex < 0 || currentIndex >= motdMessages.size()) {
            currentIndex = 0;
        }

        getServer().setMotd(colorize(motdMessages.get(currentIndex)));
    }

    private void saveSettings() {
        getConfig().set("interval-seconds", intervalSeconds);
        // Writes a new list rather than the live field, then saves both keys to config.yml.
        getConfig().set("motds", new ArrayList<>(motdMessages));
        saveConfig();
    }

    private void reloadAndRestart() {
        loadSettingsFromConfig();
        startRotationTask();
    }

    private String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Sends the denial message itself, so callers only need to stop and return true.
     */
    private boolean hasPermission(CommandSender sender) {
        if (sender.hasPermission(PERMISSION)) {
            return true;
        }

        sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
        return false;
    }

    private void sendUsage(CommandSender sender, String label) {
        sender.sendMessage(colorize("&e/" + label + " reload &7- reload config.yml"));
        sender.sendMessage(colorize("&e/" + label + " interval <seconds> &7- change the rotation interval"));
        sender.sendMessage(colorize("&e/" + label + " add <motd> &7- add a new MOTD"));
        sender.sendMessage(colorize("&e/" + label + " list &7- show the configured MOTDs"));
    }

    private void sendMotdList(CommandSender sender) {
        sender.sendMessage(colorize("&6MOTDs &7(" + motdMessages.size() + ")"));
        sender.sendMessage(colorize("&7Interval: &e" + intervalSeconds + "s"));
        if (motdMessages.isEmpty()) {
            sender.sendMessage(colorize("&7- &c<none>"));
            return;
        }

        for (int i = 0; i < motdMessages.size(); i++) {
            sender.sendMessage(colorize("&7- &e" + (i + 1) + "&7: " + motdMessages.get(i)));
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("talraro")) {
            return false;
        }

        if (!hasPermission(sender)) {
            // Returning true here stops Bukkit from also printing the plugin.yml usage text.
            return true;
        }

        if (args.length == 0) {
            sendUsage(sender, label);
            return true;
        }

        // Locale.ROOT keeps case folding the same on every server locale, so "RELOAD" matches
        // "reload".
        String subCommand = args[0].toLowerCase(Locale.ROOT);
        switch (subCommand) {
            case "reload" -> {
                reloadAndRestart();
                sender.sendMessage(colorize("&aReloaded config.yml and restarted the rotation."));
            }
            case "interval" -> {
                if (args.length < 2) {
                    sender.sendMessage(colorize("&cUsage: /" + label + " interval <seconds>"));
                    return true;
                }

                int seconds;
                try {
                    seconds = Integer.parseInt(args[1]);
                } catch (NumberFormatException ex) {
                    sender.sendMessage(colorize("&cThat is not a valid number."));
                    return true;
                }

                if (seconds < 1) {
                    sender.sendMessage(colorize("&cThe interval must be at least 1 second."));
                    return true;
                }

                // Saved before restarting, and the restart applies the new period immediately
                // instead of after the old one elapses.
                intervalSeconds = seconds;
                saveSettings();
                startRotationTask();
                sender.sendMessage(colorize("&aRotation interval set to &e" + seconds + "s&a."));
            }
            case "add" -> {
                if (args.length < 2) {
                    sender.sendMessage(colorize("&cUsage: /" + label + " add <motd>"));
                    return true;
                }

                // All remaining arguments are rejoined with single spaces, so "/talraro add
                // Hello  world" stores "Hello world"; & colour codes are kept raw and translated
                // only when shown.
                String motd = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                // Appended at the end; the index is not reset, so the restart re-applies the MOTD
                // currently shown.
                motdMessages.add(motd);
                saveSettings();
                startRotationTask();
                sender.sendMessage(colorize("&aAdded a new MOTD. Total: &e" + motdMessages.size()));
            }
            case "list" -> sendMotdList(sender);
            case "help" -> sendUsage(sender, label);
            default -> sender.sendMessage(colorize("&cUnknown subcommand. Use /" + label + " help"));
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!command.getName().equalsIgnoreCase("talraro")) {
            return Collections.emptyList();
        }

        // Only the first argument gets suggestions; later arguments get an empty list.
        if (args.length == 1) {
            return filterOptions(args[0], List.of("reload", "interval", "add", "list", "help"));
        }

        return Collections.emptyList();
    }

    /**
     * Prefix match on the lowercased token against options that are all lowercase, so "IN" gives
     * ["interval"] and an empty token returns every option.
     */
    private List<String> filterOptions(String token, List<String> options) {
        String lowerToken = token.toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String option : options) {
            if (option.startsWith(lowerToken)) {
                matches.add(option);
            }
        }
        return matches;
    }
}
