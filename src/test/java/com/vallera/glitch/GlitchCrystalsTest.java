/*
 * Runs the plugin end to end on the Server stub over a temporary plugins folder. Enabling must
 * write GlitchCrystals/config.yml, load exactly six crystal IDs and answer a console list with
 * seven lines. After dash is given and the plugin is disabled, a fresh Server on the same folder
 * must still see dash as claimed, so claims have to be on disk by the time the plugin is disabled.
 */
package com.vallera.glitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GlitchCrystalsTest {

    @Test
    void enableWritesConfigLoadsCrystalsAndClaimsSurviveRestart(@TempDir File plugins) throws Exception {
        Server server = new Server(plugins);
        GlitchCrystals plugin = (GlitchCrystals) server.enable();

        assertTrue(new File(plugins, "GlitchCrystals/config.yml").isFile());
        assertEquals(Set.of("bedrock", "levitation", "invisibility", "dash", "herobrine", "dream"),
                plugin.getCrystalManager().getCrystals().keySet());
        // The leading slash is accepted because the stub's dispatchCommand strips it before it
        // looks up the label.
        server.dispatchCommand(server.console, "/crystal list");
        assertEquals(7, server.consoleMessages.size());

        server.join("Steve");
        server.dispatchCommand(server.console, "crystal give Steve dash");
        server.disable();

        // The new Server takes over Bukkit's static server and builds a new plugin instance, so
        // only what was written under the folder carries over.
        Server restarted = new Server(plugins);
        GlitchCrystals again = (GlitchCrystals) restarted.enable();
        assertTrue(again.getCrystalManager().isClaimed("dash"));
    }
}
