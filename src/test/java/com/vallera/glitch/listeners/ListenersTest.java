/*
 * Fires Bukkit events straight into the stub plugin manager to test the plugin's listeners:
 * right-click abilities and their effects, the cooldown between uses, how an item is recognised as
 * a crystal, the achievements that award unique crystals, the invisibility potion achievement,
 * temporarily unbreakable blocks and the monster loot multiplier. Each test starts a new server
 * and temporary folder with Steve and Alex joined at 0, 64, 0. call hands back the event so a test
 * can read its cancelled state or changed fields after dispatch.
 */
package com.vallera.glitch.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallera.glitch.GlitchCrystals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListenersTest {

    @TempDir
    File plugins;
    Server server;
    GlitchCrystals plugin;
    Player steve;
    Player alex;

    @BeforeEach
    void start() throws Exception {
        server = new Server(plugins);
        plugin = (GlitchCrystals) server.enable();
        steve = server.join("Steve");
        alex = server.join("Alex");
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private PlayerInteractEvent rightClick(Player player, Material material) {
        return call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, new ItemStack(material)));
    }

    /**
     * The meta is changed in place without setItemMeta, so this relies on getItemMeta returning
     * the same live object on every call.
     */
    private ItemStack potion(PotionType base) {
        ItemStack potion = new ItemStack(Material.POTION);
        ((PotionMeta) potion.getItemMeta()).setBasePotionData(new PotionData(base));
        return potion;
    }

    @Test
    void eachAbilityFiresOnRightClick() {
        server.dispatchCommand(server.console, "crystal give Steve dash");
        // A right-click on a block counts too, as long as the item is the given dash crystal. The
        // event must come back cancelled.
        PlayerInteractEvent dash = call(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK,
                steve.getInventory().get(0)));
        assertTrue(dash.isCancelled());
        // With yaw and pitch 0 the stub's getDirection gives (0, 0, 1). The expected push is that
        // direction times 1.5 on z, with y set to 0.4. z gets a tolerance for floating-point
        // error; y is exact.
        assertEquals(0.4, steve.velocity.y);
        assertEquals(1.5, steve.velocity.z, 1e-9);
        assertEquals("§b⚡ Dash Crystal activated!", steve.messages.get(steve.messages.size() - 1));

        Player far = server.join("Far");
        far.location = new Location(steve.getWorld(), 6, 64, 0, 0, 0);
        // From the user at 0, 64, 0, Alex is at distance 5 (3-4-5) and Far at 6. Only Alex is
        // lifted, so the reach lies from 5 up to just under 6. The user is left untouched, and a
        // null velocity means setVelocity was never called.
        alex.location = new Location(steve.getWorld(), 3, 64, 4, 0, 0);
        Player user = server.join("User");
        rightClick(user, Material.PHANTOM_MEMBRANE);
        assertEquals(1.5, alex.velocity.y);
        assertNull(far.velocity);
        assertNull(user.velocity);

        // Comparison is by list, so the order of effects counts. Durations and amplifiers are
        // checked exactly, for example 100 ticks at amplifier 3.
        assertEquals(List.of(new PotionEffect(PotionEffectType.RESISTANCE, 100, 3)),
                rightClickEffects(Material.ECHO_SHARD));
        assertEquals(List.of(new PotionEffect(PotionEffectType.INVISIBILITY, 200, 0)),
                rightClickEffects(Material.GHAST_TEAR));
        assertEquals(List.of(new PotionEffect(PotionEffectType.STRENGTH, 300, 1),
                new PotionEffect(PotionEffectType.SPEED, 300, 1)), rightClickEffects(Material.NETHER_STAR));
        assertEquals(List.of(new PotionEffect(PotionEffectType.SPEED, 200, 2),
                new PotionEffect(PotionEffectType.REGENERATION, 200, 1)), rightClickEffects(Material.ENDER_EYE));
    }

    /**
     * Each material gets its own new player, named after it, so neither a cooldown nor earlier
     * effects carry over between checks.
     */
    private List<PotionEffect> rightClickEffects(Material material) {
        Player player = server.join("User" + material);
        rightClick(player, material);
        return player.effects;
    }

    @Test
    void cooldownHoldsASecondUse() {
        // The second use is blocked even though it is a different crystal. The cooldown therefore
        // applies per player, not per crystal: only the echo shard's single effect is present.
        // Message 0 is the first activation and message 1 the wait notice.
        rightClick(steve, Material.ECHO_SHARD);
        rightClick(steve, Material.ENDER_EYE);
        assertEquals(1, steve.effects.size());
        assertTrue(steve.messages.get(1).startsWith("§cYou must wait "));
    }

    @Test
    void crystalIdentifiedByTagThenNameThenMaterial() {
        ItemStack tagged = new ItemStack(Material.ECHO_SHARD);
        tagged.getItemMeta().getPersistentDataContainer()
                .set(new NamespacedKey(plugin, "crystal_id"), PersistentDataType.STRING, "dream");
        ItemStack named = new ItemStack(Material.ROTTEN_FLESH);
        named.getItemMeta().setDisplayName("§4Herobrine Crystal");
        assertEquals("dream", plugin.getCrystalManager().getCrystalIdFromItem(tagged));
        assertEquals("herobrine", plugin.getCrystalManager().getCrystalIdFromItem(named));
        assertEquals("bedrock", plugin.getCrystalManager().getCrystalIdFromItem(new ItemStack(Material.ECHO_SHARD)));

        // A plain ROTTEN_FLESH is no crystal and leaves the event alone. A left click on a real
        // crystal triggers nothing either.
        assertFalse(rightClick(steve, Material.ROTTEN_FLESH).isCancelled());
        assertFalse(call(new PlayerInteractEvent(steve, Action.LEFT_CLICK_AIR, tagged)).isCancelled());
        assertTrue(steve.effects.isEmpty());
    }

    @Test
    void achievementsGoToTheFirstPlayerOnce() throws Exception {
        // Counts are set on the player, not produced by breaking. The break event only makes the
        // plugin read them: 500 + 498 = 998 earns nothing, while 500 + 499 = 999 earns bedrock. A
        // later claimant with 999 gets nothing because bedrock is unique.
        steve.minedBlocks.put(Material.STONE, 500);
        steve.minedBlocks.put(Material.DIRT, 498);
        call(new BlockBreakEvent(steve.getLocation().getBlock(), steve));
        assertTrue(steve.getInventory().isEmpty());
        steve.minedBlocks.put(Material.DIRT, 499);
        call(new BlockBreakEvent(steve.getLocation().getBlock(), steve));
        assertEquals(Material.ECHO_SHARD, steve.getInventory().get(0).getType());
        assertTrue(alex.messages.contains("§d[Crystals] §bSteve§e has claimed the unique crystal: bedrock!"));
        alex.minedBlocks.put(Material.STONE, 999);
        call(new BlockBreakEvent(alex.getLocation().getBlock(), alex));
        assertTrue(alex.getInventory().isEmpty());

        // A move to y 499.9 is still below 500. A move to exactly 500 awards the PHANTOM_MEMBRANE
        // crystal.
        call(new PlayerMoveEvent(alex, new Location(alex.getWorld(), 0, 499.9, 0, 0, 0)));
        assertTrue(alex.getInventory().isEmpty());
        call(new PlayerMoveEvent(alex, new Location(alex.getWorld(), 0, 500, 0, 0, 0)));
        assertEquals(Material.PHANTOM_MEMBRANE, alex.getInventory().get(0).getType());

        // 49 wind-charge uses give nothing and the 50th gives dash, which lands as Alex's second
        // stack.
        for (int i = 0; i < 49; i++) {
            rightClick(alex, Material.WIND_CHARGE);
        }
        assertEquals(1, alex.getInventory().size());
        rightClick(alex, Material.WIND_CHARGE);
        assertEquals(Material.PRISMARINE_CRYSTALS, alex.getInventory().get(1).getType());

        server.disable();
        Server restarted = new Server(plugins);
        restarted.enable();
        Player late = restarted.join("Late");
        // After the restart, even 5000 mined blocks earn nothing, so the bedrock claim must have
        // been saved and reloaded.
        late.minedBlocks.put(Material.STONE, 5000);
        restarted.getPluginManager().callEvent(new BlockBreakEvent(late.getLocation().getBlock(), late));
        assertTrue(late.getInventory().isEmpty());
    }

    @Test
    void invisibilityPotionByBaseTypeOrCustomEffect() {
        // A water potion with no invisibility earns nothing. An invisibility custom effect on a
        // water base counts, and after a reset a LONG_INVISIBILITY base also counts.
        call(new PlayerItemConsumeEvent(steve, potion(PotionType.WATER)));
        assertTrue(steve.getInventory().isEmpty());
        ItemStack custom = potion(PotionType.WATER);
        ((PotionMeta) custom.getItemMeta()).getCustomEffects()
                .add(new PotionEffect(PotionEffectType.INVISIBILITY, 600, 0));
        call(new PlayerItemConsumeEvent(steve, custom));
        assertEquals(Material.GHAST_TEAR, steve.getInventory().get(0).getType());

        server.dispatchCommand(server.console, "crystal reset invisibility");
        call(new PlayerItemConsumeEvent(alex, potion(PotionType.LONG_INVISIBILITY)));
        assertEquals(Material.GHAST_TEAR, alex.getInventory().get(0).getType());
    }

    @Test
    void markedBlockResistsBreakingAndExplosionsUntilExpiry() {
        // The marked point is floored to block 10, 64, 3. The neighbour at 11, 64, 3 stays
        // breakable.
        Location marked = new Location(steve.getWorld(), 10.5, 64.2, 3.7, 0, 0);
        UnbreakableBlockListener.markUnbreakable(marked, 60);
        Block block = new Location(steve.getWorld(), 10, 64, 3, 0, 0).getBlock();
        Block other = new Location(steve.getWorld(), 11, 64, 3, 0, 0).getBlock();

        assertTrue(call(new BlockBreakEvent(block, steve)).isCancelled());
        assertTrue(steve.messages.contains("§cTen blok jest chwilowo niezniszczalny!"));
        assertFalse(call(new BlockBreakEvent(other, steve)).isCancelled());
        // Both explosion events must have the marked block removed from their block list and keep
        // the rest. The lists are mutable copies so the listener can remove from them.
        assertEquals(List.of(other), call(new EntityExplodeEvent(new ArrayList<>(List.of(block, other)))).blockList());
        assertEquals(List.of(other), call(new BlockExplodeEvent(new ArrayList<>(List.of(block, other)))).blockList());

        // Marking again with -1 must replace the earlier expiry, leaving the block breakable at
        // once.
        UnbreakableBlockListener.markUnbreakable(marked, -1);
        assertFalse(call(new BlockBreakEvent(block, steve)).isCancelled());
    }

    @Test
    void lootBoostMultipliesMonsterDropsUpToTheCap() {
        // Steve's boost is live and Alex's, with duration -1, has already run out. Only a Monster
        // killed by a player with a live boost is changed: 3 × 4 = 12, while 100 × 4 = 400 is held
        // to 320.
        LootBoostListener.activateBoost(steve.getUniqueId(), 60, 4);
        LootBoostListener.activateBoost(alex.getUniqueId(), -1, 4);
        assertEquals(List.of(12, 320), dropsAfterDeath(new Monster(), steve));
        assertEquals(List.of(3, 100), dropsAfterDeath(new LivingEntity(), steve));
        assertEquals(List.of(3, 100), dropsAfterDeath(new Monster(), null));
        assertEquals(List.of(3, 100), dropsAfterDeath(new Monster(), alex));
    }

    /**
     * Fresh 3- and 100-item stacks are built per death and their amounts read back afterwards.
     * Because List.of rejects adding or replacing entries, the listener has to change the amounts
     * of the stacks themselves.
     */
    private List<Integer> dropsAfterDeath(LivingEntity entity, Player killer) {
        entity.killer = killer;
        ItemStack few = new ItemStack(Material.ROTTEN_FLESH);
        few.setAmount(3);
        ItemStack many = new ItemStack(Material.ROTTEN_FLESH);
        many.setAmount(100);
        call(new EntityDeathEvent(entity, List.of(few, many)));
        return List.of(few.getAmount(), many.getAmount());
    }
}
