/*
 * Checks how a domain freezes time on the client, through rendered frames and the renderer's
 * resolved animation time. During a domain the frame draws a shell and a screen overlay, and the
 * shown game time stays at the domain's start until the end sync's fade has run. With two
 * overlapping domains the earliest one's start time holds until the last has faded. Logging out
 * clears everything at once, and the next domain freezes from its own start.
 */
package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import com.example.examplemod.HostTest;
import com.example.examplemod.skill.DueEventHandler;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.Host;

class DueDomainRendererTest extends HostTest {
    /**
     * Each active domain adds one tessellated draw of exactly this size, so shells() counts
     * domains by counting equal entries.
     */
    private static final String SHELL = "QUADS POSITION_COLOR: 4608 vertices";
    /**
     * The overlay is drawn after the shell as two quad buffers, one of a single quad and one of 32
     * vertices.
     */
    private static final List<String> OVERLAY = List.of("QUADS POSITION_COLOR: 4 vertices", "QUADS POSITION_COLOR: 32 vertices");
    /** The shell fades from full to nothing over this many client ticks after the end sync. */
    private static final int FADE_TICKS = 24;

    private static long clientTime() {
        return Minecraft.m_91087_().f_91073_.m_46467_();
    }

    /** The game time the client animates with (the altar, the effect spiral, the particles). */
    private static long shownTime() {
        // Equals the client time whenever no domain holds it, as the last assertions of the tests
        // check.
        return DueDomainRenderer.resolvePlayerAnimationGameTime(clientTime());
    }

    private static int shells() {
        return Collections.frequency(host.renderFrame(0.5F).tesselated(), SHELL);
    }

    @Test
    void aDomainHoldsTheGameTimeFromItsStartUntilItHasFadedAfterItsEnd() {
        long start = clientTime();
        host.runCommand("domain");
        Host.Frame frame = host.renderFrame(0.5F);
        List<String> drawn = frame.tesselated();
        assertEquals(SHELL, drawn.get(0));
        assertEquals(OVERLAY, drawn.subList(1, 3));
        // The overlay's four corners in screen space run from -1 to 1 on both axes, covering the
        // whole view.
        assertEquals(List.of("-1.0 -1.0", "1.0 -1.0", "1.0 1.0", "-1.0 1.0"),
                frame.onScreen().get(1).stream().map(corner -> corner.x + " " + corner.y).toList(), "the overlay covers the screen");
        // Pitch 90 looks straight down, and the shell's first projected vertex lands at screen
        // centre; pitch goes back to 0 before the asserts so later frames use the level view.
        host.player.m_146926_(90.0F);
        Vector3f pole = host.renderFrame(0.5F).onScreen().get(0).get(0);
        host.player.m_146926_(0.0F);
        assertEquals(0.0F, pole.x, 1.0E-4F, "looking down, the shell's lowest point is in the middle of the screen");
        assertEquals(0.0F, pole.y, 1.0E-4F);

        host.tick(DueEventHandler.DOMAIN_TICKS);
        assertTrue(DueDomainRenderer.isFullyStopped());
        assertEquals(start, shownTime());
        // Trace with a fade of 24: after DOMAIN_TICKS + 22 ticks time is still stopped and the
        // overlay drawn; one more tick releases it and nothing is drawn.
        host.tick(FADE_TICKS - 2);
        assertTrue(DueDomainRenderer.isFullyStopped());
        assertTrue(host.renderFrame(0.5F).tesselated().containsAll(OVERLAY));
        host.tick(1);
        assertFalse(DueDomainRenderer.isFullyStopped());
        assertEquals(List.of(), host.renderFrame(0.5F).tesselated());
        // Once released, the shown time jumps to the real client time, which kept counting past
        // start + DOMAIN_TICKS during the hold.
        assertTrue(shownTime() > start + DueEventHandler.DOMAIN_TICKS);
        assertEquals(clientTime(), shownTime());
    }

    @Test
    void theFirstDomainsFrozenTimeHoldsWhileAnyDomainRemains() throws CommandSyntaxException {
        ServerLevel level = (ServerLevel) host.player.m_9236_();
        // A second player is added by hand to the player list and the level, 20 blocks east, so
        // its domain's shell is drawn apart from the host player's.
        ServerPlayer other = new ServerPlayer(level);
        other.m_7678_(20.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        host.server.m_6846_().m_11314_().add(other);
        level.m_7967_(other);
        long first = clientTime();
        host.commands.execute("domain", new CommandSourceStack(other, 2));
        host.tick(100);
        host.runCommand("domain");
        // The host player's domain starts 100 ticks after the other's, so both shells are drawn.
        assertEquals(2, shells());

        // DOMAIN_TICKS - 100 + 24 ticks later the other's domain has run and faded, one shell
        // remains, yet the shown time is still the first domain's start, not the second's.
        host.tick(DueEventHandler.DOMAIN_TICKS - 100 + FADE_TICKS);
        assertEquals(1, shells());
        assertEquals(first, shownTime());
        // After 100 more ticks the second domain has also run DOMAIN_TICKS + 24 ticks, so time
        // resumes.
        host.tick(100);
        assertFalse(DueDomainRenderer.isFullyStopped());
        assertEquals(clientTime(), shownTime());
        // Undoes the manual join so the extra player does not linger for later tests.
        host.server.m_6846_().m_11314_().remove(other);
        level.removeEntity(other);
    }

    @Test
    void loggingOutClearsTheDomainsAndTheEffectAndTheNextDomainFreezesAnew() {
        // Advancing first gives a start time different from earlier tests, showing the freeze is
        // taken anew from this domain.
        host.tick(5);
        long start = clientTime();
        host.runCommand("domain");
        host.tick(5);
        assertEquals(start, shownTime());

        assertTrue(host.renderFrame(0.5F).buffers().contains("lines: 88 vertices"));

        // Posting the logout event directly releases time and drops both the shell and the effect
        // lines in the very next frame, without any tick.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(host.localPlayer));
        assertFalse(DueDomainRenderer.isFullyStopped());
        Host.Frame frame = host.renderFrame(0.5F);
        assertEquals(List.of(), frame.tesselated());
        assertEquals(List.of(), frame.buffers());
        assertEquals(clientTime(), shownTime());
        // Runs out the server-side domain's duration before the next test starts.
        host.tick(DueEventHandler.DOMAIN_TICKS);
    }
}
