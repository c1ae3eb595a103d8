package com.example.examplemod.entity;

import java.util.Set;

import com.example.examplemod.init.ModEntities;
import com.example.examplemod.init.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;

/** Shared set-up: a boss past its spawn sequence, players, and a damage type that bypasses invulnerability and, like Minecraft's such types, armour. */
final class Fixtures {
    /**
     * Built directly from these two tags, not looked up, so the type carries exactly them and
     * nothing else.
     */
    private static final DamageType BYPASSING = new DamageType("bypassing", Set.of(DamageTypeTags.f_268738_, DamageTypeTags.f_268490_));

    private Fixtures() {
    }

    /** A boss as it loads from a save made after its spawn sequence, added to the level at (x, 64, z). */
    static BossWarriorEntity fightingBoss(ServerLevel level, double x, double z) {
        BossWarriorEntity boss = ModEntities.BOSS_WARRIOR.get().m_20615_(level);
        CompoundTag tag = new CompoundTag();
        // With the flag saved as false the boss loads as already past its spawn sequence.
        tag.m_128379_("SpawnAnimationActive", false);
        // Loaded before positioning, because the load also reads position from the tag and would
        // undo a position set earlier.
        boss.m_20258_(tag);
        boss.m_6034_(x, 64.0D, z);
        level.m_7967_(boss);
        return boss;
    }

    /** A logged-in survival player at (x, 64, z) with the given max health, at full health. */
    static ServerPlayer player(Host host, double x, double z, double maxHealth) {
        ServerLevel level = host.server.m_129783_();
        ServerPlayer player = new ServerPlayer(level);
        player.m_6034_(x, 64.0D, z);
        player.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        // Set after the max, since health is clamped to the max health current at the time.
        player.m_21153_((float) maxHealth);
        // Joins the server's player list, so code that walks the online players finds it.
        host.server.m_6846_().m_11314_().add(player);
        level.m_7967_(player);
        return player;
    }

    /**
     * A 20-health player with the due book in slot 0 of "singer"; without a curios inventory
     * nothing is equipped and no error is raised.
     */
    static ServerPlayer duePlayer(Host host, double x, double z) {
        ServerPlayer player = player(host, x, z, 20.0D);
        CuriosApi.getCuriosInventory(player).ifPresent(h -> h.setEquippedCurio("singer", 0, new ItemStack(ModItems.DUE_BOOK.get())));
        return player;
    }

    static DamageSource bypassing(LivingEntity attacker) {
        // The attacker is both the direct and the causing entity, so the damage is credited to it.
        return new DamageSource(BYPASSING, attacker, attacker);
    }
}
