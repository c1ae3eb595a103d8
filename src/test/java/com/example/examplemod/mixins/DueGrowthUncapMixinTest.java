/*
 * Drives the host player through the real attribute code. One test grows max health from stored
 * damage taken and ticks once. The other adds an unrelated 5000 modifier and reads the capped
 * value.
 */
package com.example.examplemod.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import com.example.examplemod.HostTest;
import com.example.examplemod.init.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** AttributeInstanceDueGrowthMixin: the Due growth modifier lifts an attribute over its cap, and only it. */
class DueGrowthUncapMixinTest extends HostTest {
    @Test
    void aDuePlayersGrownMaxHealthGoesAboveTheVanillaCapOf1024() {
        CuriosApi.getCuriosInventory(host.player).ifPresent(curios -> curios.setEquippedCurio("singer", 0, new ItemStack(ModItems.DUE_BOOK.get())));
        CompoundTag persisted = new CompoundTag();
        // 20000 damage taken is read as 200 growth levels, 100 damage each, as the assertion
        // message states.
        persisted.m_128347_("due_growth_damage_taken", 20000.0D);
        host.player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        // One server tick lets the growth from the stored damage reach the attribute before the
        // read below.
        host.tick();
        // Expected 20 + 200 × 10 = 2020, well over the 1024 cap.
        assertEquals(20.0F + 200 * 10.0F, host.player.m_21233_(), "200 growth levels of 10 health each");
    }

    @Test
    void anyOtherModifierKeepsTheCap() {
        AttributeInstance maxHealth = host.player.m_21051_(Attributes.f_22276_);
        UUID id = UUID.randomUUID();
        maxHealth.m_22125_(new AttributeModifier(id, "not Due growth", 5000.0D, AttributeModifier.Operation.ADDITION));
        // Base 20 plus 5000 would be 5020, but without the growth id the value is held at 1024.
        assertEquals(1024.0F, host.player.m_21233_());
        // Removing the modifier lets the shared host player start the next test with plain max
        // health.
        maxHealth.m_22120_(id);
    }
}
