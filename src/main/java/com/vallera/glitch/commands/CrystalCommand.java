/*
 * Handles the /crystal command and its tab completion. onCommand dispatches on the first argument
 * to give, list, info, reset or reload, and anything else, including no arguments, prints help.
 * Every branch returns true, so Bukkit never prints the plugin.yml usage line. Give, reset and
 * reload require the glitchcrystals.admin permission, while list and info are open to any sender.
 * All crystal data is read and changed through the plugin's CrystalManager, and reset also calls
 * into the AchievementListener.
 */
package com.vallera.glitch.commands;

import com.vallera.glitch.CrystalDefinition;
import com.vallera.glitch.GlitchCrystals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CrystalCommand implements CommandExecutor, TabCompleter {

    private final GlitchCrystals plugin;

    public CrystalCommand(GlitchCrystals plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Subcommand names are matched case-insensitively, so GIVE and give both work.
        switch (args[0].toLowerCase()) {
            case "give" -> {
                return handleGive(sender, args);
            }
            case "list" -> {
                return handleList(sender);
            }
            case "info" -> {
                return handleInfo(sender, args);
            }
            case "reset" -> {
                return handleReset(sender, args);
            }
            case "reload" -> {
                return handleReload(sender);
            }
            default -> {
                sendHelp(sender);
                return true;
            }
        }
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== GlitchCrystals ===");
        sender.sendMessage(ChatColor.YELLOW + "/crystal give <player> <id> [force] " + ChatColor.GRAY
                + "- give a crystal (admin)");
        sender.sendMessage(ChatColor.YELLOW + "/crystal list " + ChatColor.GRAY + "- list crystals and their status");
        sender.sendMessage(ChatColor.YELLOW + "/crystal info <id> " + ChatColor.GRAY + "- crystal details");
        sender.sendMessage(ChatColor.YELLOW + "/crystal reset <id|all> " + ChatColor.GRAY
                + "- unlock a unique crystal (admin)");
        sender.sendMessage(ChatColor.YELLOW + "/crystal reload " + ChatColor.GRAY + "- reload config.yml (admin)");
    }

    private boolean handleGive(CommandSender sender, String[] args) {
        if (!sender.hasPermission("glitchcrystals.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission.");
            return true;
        }
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /crystal give <player> <id> [force]");
            return true;
        }

        // Needs the exact name of an online player; offline or partial names are refused.
        Player target = org.bukkit.Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player is not online.");
            return true;
        }

        String id = args[2];
        // Force applies only when a fourth argument reads force, in any case; any other fourth
        // word is ignored.
        boolean force = args.length > 3 && args[3].equalsIgnoreCase("force");

        // Because existence is checked first, a false result from giveCrystal below can only mean
        // a unique crystal that is already claimed.
        if (plugin.getCrystalManager().getCrystal(id) == null) {
            sender.sendMessage(ChatColor.RED + "There is no crystal with ID '" + id + "'. Check /crystal list.");
            return true;
        }

        boolean success = plugin.getCrystalManager().giveCrystal(target, id, force);
        if (!success) {
            sender.sendMessage(ChatColor.RED + "This unique crystal has already been claimed! Use '/crystal give "
                    + args[1] + " " + id + " force' or run '/crystal reset " + id + "' first.");
            return true;
        }

        sender.sendMessage(ChatColor.GREEN + "Gave crystal '" + id + "' to player " + target.getName() + ".");
        target.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "You received a crystal for your achievement!");
        return true;
    }

    private boolean handleList(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Crystals ===");
        for (CrystalDefinition def : plugin.getCrystalManager().getCrystals().values()) {
            // Only unique crystals consult claim data; others show NON-UNIQUE regardless of any
            // stored claim.
            boolean isClaimed = def.isUnique() && plugin.getCrystalManager().isClaimed(def.getId());
            String status = def.isUnique()
                    ? (isClaimed ? ChatColor.RED + "[TAKEN]" : ChatColor.GREEN + "[AVAILABLE]")
                    : ChatColor.GRAY + "[NON-UNIQUE]";
            // Translate color codes in display name for list command
            String coloredName = ChatColor.translateAlternateColorCodes('&', def.getDisplayName());
            // Prints the ID with its config casing, which getCrystal accepts in any case.
            sender.sendMessage(ChatColor.YELLOW + def.getId() + ChatColor.WHITE + " - " + coloredName + " " + status);
        }
        return true;
    }

    private boolean handleInfo(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /crystal info <id>");
            return true;
        }
        CrystalDefinition def = plugin.getCrystalManager().getCrystal(args[1]);
        if (def == null) {
            sender.sendMessage(ChatColor.RED + "No such crystal found.");
            return true;
        }
        sender.sendMessage(ChatColor.GOLD + "ID: " + ChatColor.WHITE + def.getId());
        // The name is shown with its raw & codes, unlike in the list command, which translates
        // them.
        sender.sendMessage(ChatColor.GOLD + "Name: " + def.getDisplayName());
        // Prints null for a crystal whose ability was missing or unknown in config.
        sender.sendMessage(ChatColor.GOLD + "Power: " + ChatColor.WHITE + def.getAbility());
        sender.sendMessage(ChatColor.GOLD + "Unique: " + ChatColor.WHITE + def.isUnique());
        sender.sendMessage(ChatColor.GOLD + "Cooldown: " + ChatColor.WHITE + def.getCooldownSeconds() + "s");
        return true;
    }

    private boolean handleReset(CommandSender sender, String[] args) {
        if (!sender.hasPermission("glitchcrystals.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission.");
            return true;
        }
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /crystal reset <id|all>");
            return true;
        }

        // all is checked before any ID lookup, so a crystal configured with the ID all is never
        // reset on its own here.
        if (args[1].equalsIgnoreCase("all")) {
            // Un-claim all currently loaded crystals (claims are stored under the original ID)
            for (CrystalDefinition def : plugin.getCrystalManager().getCrystals().values()) {
                // Each unclaim already saves the file, so this loop writes it once per crystal.
                plugin.getCrystalManager().unclaim(def.getId());
            }
            plugin.getCrystalManager().saveClaimedData();

            // Also delete the claimed data file
            File achievementsFile = new File(plugin.getDataFolder(), "claimed_crystals.yml");
            if (achievementsFile.exists()) {
                // The claim config in memory stays loaded after the file is deleted, so the next
                // save writes it back to disk.
                achievementsFile.delete();
            }
            plugin.getAchievementListener().resetAllClaimed();

            sender.sendMessage(ChatColor.GREEN + "★ Successfully reset ALL crystals! Players can claim them again.");
            return true;
        }

        CrystalDefinition def = plugin.getCrystalManager().getCrystal(args[1]);
        // An unknown ID is still unclaimed under the text as typed, so a claim left by a crystal
        // since removed from config can be cleared if the casing matches.
        String crystalId = def != null ? def.getId() : args[1];
        plugin.getCrystalManager().unclaim(crystalId);
        plugin.getCrystalManager().saveClaimedData();
        plugin.getAchievementListener().loadConfig();
        sender.sendMessage(ChatColor.GREEN + "Crystal '" + args[1] + "' is now available again.");
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("glitchcrystals.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission.");
            return true;
        }
        // Config must be reread from disk before loadCrystals, which reads plugin.getConfig();
        // claim data is not reloaded here.
        plugin.reloadConfig();
        plugin.getCrystalManager().loadCrystals();
        sender.sendMessage(ChatColor.GREEN + "Config reloaded.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> subs = List.of("give", "list", "info", "reset", "reload");
        // The first argument is completed against the subcommand names by prefix, after
        // lowercasing the typed text.
        if (args.length == 1) {
            return subs.stream().filter(s -> s.startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            // The second argument of give completes online player names, case-insensitively.
            return org.bukkit.Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(n -> n.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        if ((args.length == 3 && args[0].equalsIgnoreCase("give"))
                || (args.length == 2 && (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("reset")))) {
            // The crystal ID is the third argument for give and the second for info and reset;
            // suggestions come from the lowercase map keys.
            String prefix = args.length == 3 ? args[2] : args[1];
            List<String> suggestions = plugin.getCrystalManager().getCrystals().keySet().stream()
                    .filter(id -> id.startsWith(prefix.toLowerCase()))
                    .collect(Collectors.toList());

            // Reset also offers all whenever the prefix fits, including an empty prefix.
            if (args[0].equalsIgnoreCase("reset") && "all".startsWith(prefix.toLowerCase())) {
                suggestions.add("all");
            }
            return suggestions;
        }
        // Returning an empty list rather than null stops Bukkit from falling back to player-name
        // suggestions.
        return new ArrayList<>();
    }
}
