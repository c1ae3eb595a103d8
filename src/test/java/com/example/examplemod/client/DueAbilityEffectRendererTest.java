/*
 * Follows the ability effect's lifetime by keeping only the line buffers of each rendered frame:
 * it appears one tick after the price key is clicked with the book worn, lasts thirty-two ticks,
 * and does not age while a domain holds time stopped.
 */
package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.example.examplemod.HostTest;
import com.example.examplemod.init.ModItems;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class DueAbilityEffectRendererTest extends HostTest {
    private static final String SPIRAL = "lines: 88 vertices";
    /**
     * Same fade length as the domain shell's, used to reach the tick where stopped time resumes.
     */
    private static final int FADE_TICKS = 24;

    private static List<String> effect() {
        return host.renderFrame(0.5F).buffers().stream().filter(drawn -> drawn.startsWith("lines")).toList();
    }

    @Test
    void theEffectShowsAfterAnAbilityAndExpiresAfterItsThirtyTwoTicks() {
        CuriosApi.getCuriosInventory(host.player).ifPresent(h -> h.setEquippedCurio("singer", 0, new ItemStack(ModItems.DUE_BOOK.get())));
        assertEquals(List.of(), effect());
        ModKeyBindings.PRICE.click();
        host.tick(1);
        // Trace: the effect shows after 1 tick, still shows after 1 + 30 = 31, and is gone on the
        // 32nd.
        assertEquals(List.of(SPIRAL), effect());
        host.tick(30);
        assertEquals(List.of(SPIRAL), effect());
        host.tick(1);
        assertEquals(List.of(), effect());
    }

    @Test
    void theEffectsTicksPauseWhileADomainStopsTime() {
        host.runCommand("domain");
        // The domain command alone brings up the effect; on the last of these ticks time runs
        // again, so with the 30 and then 1 that follow the effect reaches its 32 running ticks and
        // only then disappears.
        host.tick(DueEventHandler.DOMAIN_TICKS + FADE_TICKS - 1);
        assertEquals(List.of(SPIRAL), effect());
        host.tick(30);
        assertEquals(List.of(SPIRAL), effect());
        host.tick(1);
        assertEquals(List.of(), effect());
    }
}
