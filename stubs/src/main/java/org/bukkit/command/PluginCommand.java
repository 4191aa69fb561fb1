// Stand-in for the Bukkit API, not the real server.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /**
     * The usage text is sent unchanged as one message, and no permission check comes first. Bukkit
     * tests the command's permission, replaces <command> with the label and splits usage into
     * lines.
     */
    public void execute(CommandSender sender, String label, String[] args) {
        if (!executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(usage);
        }
    }

    /**
     * A null from the completer is returned as is. Bukkit falls back to matching online player
     * names.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
