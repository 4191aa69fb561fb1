/*
 * Drives the /crystal command through the Server stub as an operator and as a plain player. It
 * checks the text each subcommand sends, the tagged items that give puts into inventories, the
 * claim rules for unique crystals, reset, reload and tab completion. Each test starts a fresh
 * server on a new temporary folder, so saved claims and config begin anew per test. Most checks
 * read the replies that run captures from the sender.
 */
package com.vallera.glitch.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallera.glitch.GlitchCrystals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrystalCommandTest {

    @TempDir
    File plugins;
    Server server;
    GlitchCrystals plugin;
    Player admin;
    Player steve;

    @BeforeEach
    void start() throws Exception {
        server = new Server(plugins);
        plugin = (GlitchCrystals) server.enable();
        admin = server.join("Admin");
        // The stub's Player.hasPermission returns op, so Admin passes every permission check and
        // Steve fails them all.
        admin.op = true;
        steve = server.join("Steve");
    }

    /**
     * Earlier messages are cleared first, so the newline-joined result holds only this command's
     * replies. Checks of messages.size() made right after a call rely on that clearing.
     */
    private String run(Player sender, String line) {
        sender.messages.clear();
        server.dispatchCommand(sender, line);
        return String.join("\n", sender.messages);
    }

    /**
     * Each call is a right-click in the air with a new wind charge stack. Across these tests, the
     * 50th such use is the one that earns the dash crystal.
     */
    private void useWindCharges(Player player, int times) {
        for (int i = 0; i < times; i++) {
            server.getPluginManager().callEvent(
                    new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, new ItemStack(Material.WIND_CHARGE)));
        }
    }

    @Test
    void helpWithoutOrWithUnknownSubcommand() {
        // A bare /crystal gives six lines of help. An unknown subcommand falls back to the same
        // help rather than an error.
        assertTrue(run(steve, "crystal").startsWith("§6=== GlitchCrystals ==="));
        assertEquals(6, steve.messages.size());
        assertTrue(run(steve, "crystal bogus").startsWith("§6=== GlitchCrystals ==="));
    }

    @Test
    void giveHandsOverNamedTaggedCrystal() {
        assertTrue(run(admin, "crystal give Steve dash").contains("Gave crystal 'dash' to player Steve."));
        ItemStack item = steve.getInventory().get(0);
        ItemMeta meta = item.getItemMeta();
        assertEquals(Material.PRISMARINE_CRYSTALS, item.getType());
        assertEquals("§3Dash Crystal", meta.getDisplayName());
        assertEquals(List.of("§7Right-click: dash where you look."), meta.getLore());
        assertEquals("dash", meta.getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "crystal_id"), PersistentDataType.STRING));

        // One dash plus 35 herobrine gives make 36 stacks. The test expects the 37th give,
        // bedrock, to land in the world's droppedItems list rather than the inventory.
        for (int i = 1; i < 36; i++) {
            run(admin, "crystal give Steve herobrine");
        }
        run(admin, "crystal give Steve bedrock");
        assertEquals(36, steve.getInventory().size());
        assertEquals(Material.ECHO_SHARD, steve.getWorld().droppedItems.get(0).getType());
    }

    @Test
    void giveRefusals() {
        // The non-op sender is refused even with valid arguments. The admin cases cover a missing
        // ID, an offline target and an unknown ID, and none of them may hand over an item.
        assertTrue(run(steve, "crystal give Steve dash").contains("You do not have permission."));
        assertTrue(run(admin, "crystal give Steve").contains("Usage: /crystal give"));
        assertTrue(run(admin, "crystal give Herobrine dash").contains("Player is not online."));
        assertTrue(run(admin, "crystal give Steve nope").contains("There is no crystal with ID 'nope'"));
        assertTrue(steve.getInventory().isEmpty());
    }

    @Test
    void uniqueCrystalOnlyOnceUnlessForced() {
        // Dash is unique, so a second give is refused until force is added. Herobrine is
        // non-unique and goes to a second player freely, leaving Admin with two stacks: the forced
        // dash and a herobrine.
        run(admin, "crystal give Steve dash");
        assertTrue(run(admin, "crystal give Admin dash").contains("already been claimed"));
        assertTrue(run(admin, "crystal give Admin dash force").contains("Gave crystal"));
        run(admin, "crystal give Steve herobrine");
        assertTrue(run(admin, "crystal give Admin herobrine").contains("Gave crystal"));
        assertEquals(2, admin.getInventory().size());
    }

    @Test
    void listShowsStatus() {
        run(admin, "crystal give Steve dash");
        String list = run(steve, "crystal list");
        // Seven lines: one more than the six crystals. Status colours follow the stub's codes: RED
        // c for taken, GREEN a for available, GRAY 7 for non-unique.
        assertEquals(7, steve.messages.size());
        assertTrue(list.contains("dash§f - §3Dash Crystal §c[TAKEN]"));
        assertTrue(list.contains("bedrock§f - §8Bedrock Crystal §a[AVAILABLE]"));
        assertTrue(list.contains("herobrine§f - §4Herobrine Crystal §7[NON-UNIQUE]"));
    }

    @Test
    void infoShowsDetailsWithCooldownInSeconds() {
        // Upper-case DASH must find dash, so lookup ignores case. The cooldown is shown as a
        // number of seconds with an s suffix.
        String info = run(steve, "crystal info DASH");
        assertTrue(info.contains("ID: §fdash"));
        assertTrue(info.contains("Power: §fDASH"));
        assertTrue(info.contains("Unique: §ftrue"));
        assertTrue(info.contains("Cooldown: §f30s"));
        assertTrue(run(steve, "crystal info").contains("Usage: /crystal info <id>"));
        assertTrue(run(steve, "crystal info nope").contains("No such crystal found."));
    }

    @Test
    void resetOneMakesItClaimableByGiveAndAchievement() {
        // 50 uses earn Steve dash. After the reset, a single further use (51 in all) earns it
        // again, so the count of uses must survive a one-crystal reset. After a second reset, give
        // can hand dash to Admin.
        useWindCharges(steve, 50);
        assertEquals(1, steve.getInventory().size());
        assertTrue(run(steve, "crystal reset dash").contains("You do not have permission."));
        assertTrue(run(admin, "crystal reset dash").contains("is now available again"));
        assertTrue(run(steve, "crystal list").contains("dash§f - §3Dash Crystal §a[AVAILABLE]"));
        useWindCharges(steve, 1);
        assertEquals(2, steve.getInventory().size());
        run(admin, "crystal reset dash");
        assertTrue(run(admin, "crystal give Admin dash").contains("Gave crystal"));
    }

    @Test
    void resetAllMakesEveryAchievementClaimableAgain() {
        // Steve earns dash and is given bedrock, and Admin reaches 49 uses. After reset all,
        // Admin's 50th use earns nothing, so reset all must also clear progress counts. Steve then
        // needs a full 50 new uses for a third stack.
        useWindCharges(steve, 50);
        run(admin, "crystal give Steve bedrock");
        useWindCharges(admin, 49);
        assertTrue(run(admin, "crystal reset all").contains("Successfully reset ALL crystals!"));
        assertFalse(run(steve, "crystal list").contains("[TAKEN]"));
        useWindCharges(admin, 1);
        assertTrue(admin.getInventory().isEmpty());
        useWindCharges(steve, 50);
        assertEquals(3, steve.getInventory().size());
    }

    @Test
    void reloadFollowsChangedConfig() throws Exception {
        // The new file defines only spark, with an &-style colour code. After reload the crystal
        // set is exactly {spark}, so reload replaces the loaded crystals rather than merging them.
        Files.writeString(new File(plugins, "GlitchCrystals/config.yml").toPath(),
                "crystals:\n  spark:\n    display-name: '&eSpark'\n    ability: DASH\n");
        assertTrue(run(steve, "crystal reload").contains("You do not have permission."));
        assertTrue(run(admin, "crystal reload").contains("Config reloaded."));
        assertEquals(Set.of("spark"), plugin.getCrystalManager().getCrystals().keySet());
    }

    @Test
    void tabCompletion() {
        PluginCommand command = plugin.getCommand("crystal");
        // Suggestions filter by prefix in a fixed order. Player names match case-insensitively (st
        // finds Steve), and crystal IDs are compared as a set because their order is not fixed.
        assertEquals(List.of("reset", "reload"), command.tabComplete(steve, "crystal", new String[] {"re"}));
        assertEquals(List.of("Steve"), command.tabComplete(steve, "crystal", new String[] {"give", "st"}));
        assertEquals(Set.of("dash", "dream"),
                Set.copyOf(command.tabComplete(steve, "crystal", new String[] {"give", "Steve", "d"})));
        assertEquals(List.of("invisibility"), command.tabComplete(steve, "crystal", new String[] {"info", "in"}));
        // The reset argument also offers all. list takes no further argument, so it suggests
        // nothing.
        assertEquals(List.of("all"), command.tabComplete(steve, "crystal", new String[] {"reset", "a"}));
        assertTrue(command.tabComplete(steve, "crystal", new String[] {"list", "x"}).isEmpty());
    }
}
