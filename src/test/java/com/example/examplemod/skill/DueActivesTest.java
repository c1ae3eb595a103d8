/*
 * Exercises the three Due actives (price, demise and domain) in two ways. One is through the
 * client key bindings, which reach the server on the next tick. The other is through direct
 * DueEventHandler calls. Health after a heal of 1 shows whether demise blocks healing. hit from
 * DueHostTest gives the health a victim lost.
 */
package com.example.examplemod.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.ModKeyBindings;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.init.ModEntities;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class DueActivesTest extends DueHostTest {
    /**
     * Heals by the amount and returns the new health, so a blocked heal returns the health
     * unchanged.
     */
    private static float healthAfterHeal(ServerPlayer player, float amount) {
        player.m_5634_(amount);
        return player.m_21223_();
    }

    @Test
    void eachKeyPressReachesTheServerAsItsOwnAbility() {
        ServerPlayer player = host.player;
        equipBook(player);
        ModKeyBindings.PRICE.click();
        host.tick();
        // Price takes 30 % of 20 health: 20 − 6 = 14.
        assertEquals(14.0F, player.m_21223_(), 1.0E-4F);

        // At 14 of 20 health, or 70 %, demise is refused, so the heal below still works.
        ModKeyBindings.DEMISE.click();
        host.tick();
        player.m_21153_(10.0F);
        assertEquals(11.0F, healthAfterHeal(player, 1.0F));
        assertFalse(DueEventHandler.isDomainActiveForPlayer(player));

        // 5 of 20 is 25 %, under 30 %, so this demise is accepted and the heal is blocked.
        player.m_21153_(5.0F);
        ModKeyBindings.DEMISE.click();
        host.tick();
        player.m_21153_(5.0F);
        assertEquals(5.0F, healthAfterHeal(player, 1.0F));
        assertFalse(DueEventHandler.isDomainActiveForPlayer(player));

        ModKeyBindings.DOMAIN.click();
        host.tick();
        assertTrue(DueEventHandler.isDomainActiveForPlayer(player));
        // While the domain is active, the render buffers include one with lines.
        assertTrue(host.renderFrame(0.0F).buffers().stream().anyMatch(b -> b.contains("lines")), "the ability effect is drawn");
        host.tick(300); // the domain ends before this class's other tests
    }

    @Test
    void priceCostsThirtyPercentOfHealthAndTriplesOnlyTheNextHit() {
        ServerPlayer player = duePlayer();
        DueEventHandler.activatePrice(player);
        assertEquals(14.0F, player.m_21223_(), 1.0E-4F);
        // The armed hit is tripled, 2 → 6. The next is 2 × 1.05 = 2.1: price no longer applies,
        // and resonance adds 5 % for the second combo hit.
        assertEquals(6.0F, hit(player, newPlayer(), 2.0F), 1.0E-4F);
        assertEquals(2.1F, hit(player, newPlayer(), 2.0F), 1.0E-4F);

        ServerPlayer without = newPlayer();
        DueEventHandler.activatePrice(without);
        // Without the book, price costs nothing and the hit stays at 2.
        assertEquals(20.0F, without.m_21223_());
        assertEquals(2.0F, hit(without, newPlayer(), 2.0F));
    }

    @Test
    void theArmedPriceHitGoesPastArmour() {
        LesserWarriorEntity warrior = ModEntities.LESSER_WARRIOR.get().m_20615_(overworld());
        // Taking off 19.1/25, a plain 4 becomes 4 × 5.9/25 ≈ 0.94.
        assertEquals(0.94F, hit(newPlayer(), warrior, 4.0F), 0.01F, "20 armour and 10 toughness take 19.1/25 of a plain hit");
        ServerPlayer player = duePlayer();
        DueEventHandler.activatePrice(player);
        // The armed price hit deals 4 × 3 = 12 with no armour reduction.
        assertEquals(12.0F, hit(player, warrior, 4.0F), 1.0E-4F);
    }

    @Test
    void demiseNeedsHealthBelowThirtyPercentThenBlocksHealingForTenSeconds() {
        ServerPlayer player = duePlayer();
        // 6 is exactly 30 % of 20, not below it, so demise is refused and the heal gives 7.
        player.m_21153_(6.0F);
        DueEventHandler.activateDemise(player);
        assertEquals(7.0F, healthAfterHeal(player, 1.0F));

        player.m_21153_(5.0F);
        DueEventHandler.activateDemise(player);
        // The hit after an accepted demise comes out tripled, 2 → 6.
        assertEquals(6.0F, hit(player, newPlayer(), 2.0F), 1.0E-4F);
        // Health is set to 5 before each heal so only the heal shows. After 199 ticks healing is
        // still blocked; the 200th tick, ten seconds at twenty a second, lifts the block.
        host.tick(199);
        player.m_21153_(5.0F);
        assertEquals(5.0F, healthAfterHeal(player, 1.0F));
        host.tick();
        player.m_21153_(5.0F);
        assertEquals(6.0F, healthAfterHeal(player, 1.0F));
    }
}
