package com.example.examplemod.skill;

import com.example.examplemod.HostTest;
import com.example.examplemod.init.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

/** The host fixture plus the moves a Due test makes: players, the book in the `singer` slot, hits. */
abstract class DueHostTest extends HostTest {
    protected static ServerLevel overworld() {
        return host.server.m_129783_();
    }

    /** A player without a client, logged into the overworld. */
    protected static ServerPlayer newPlayer() {
        // Added to both the server's player list and the level, so lookups of players and of
        // entities both find it.
        ServerPlayer player = new ServerPlayer(overworld());
        host.server.m_6846_().m_11314_().add(player);
        overworld().m_7967_(player);
        return player;
    }

    protected static ItemStack equip(ServerPlayer player, ItemStack stack) {
        CuriosApi.getCuriosInventory(player).ifPresent(h -> h.setEquippedCurio("singer", 0, stack));
        return stack;
    }

    protected static ItemStack equipBook(ServerPlayer player) {
        return equip(player, new ItemStack(ModItems.DUE_BOOK.get()));
    }

    protected static ServerPlayer duePlayer() {
        ServerPlayer player = newPlayer();
        equipBook(player);
        return player;
    }

    /** One attack outside the victim's invulnerability window; returns the health the victim lost. */
    protected static float hit(LivingEntity attacker, LivingEntity victim, float amount) {
        // Clears the invulnerability timer so back-to-back hits land in full.
        victim.f_19802_ = 0;
        float before = victim.m_21223_();
        victim.m_6469_(victim.m_9236_().m_269111_().m_269333_(attacker), amount);
        // The loss is bounded by the health remaining, so a low-health victim understates the hit.
        return before - victim.m_21223_();
    }
}
