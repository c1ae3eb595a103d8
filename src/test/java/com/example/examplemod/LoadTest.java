/*
 * Checks in one test that loading the mod left its registrations and wiring in place, from
 * entities, items, blocks and the creative tab through Epic Fight conditions, skill slots, packet
 * indices, the domain command and key bindings, to a spawn rule in the court dimension. Every
 * check reads the registries or client state the host set up once for the class. The checks run in
 * sequence inside one method, so the first failing assertion stops the rest from running.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.block.DuelAltarBlockEntity;
import com.example.examplemod.client.ModKeyBindings;
import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.entity.BossWarriorPatch;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.entity.LesserWarriorPatch;
import com.example.examplemod.gameasset.EosalSkillSlots;
import com.example.examplemod.init.ModDimensions;
import com.example.examplemod.init.ModEntities;
import com.example.examplemod.network.DueAbilityPacket;
import com.example.examplemod.network.DueDomainSyncPacket;
import com.example.examplemod.network.DueEffectPacket;
import com.example.examplemod.network.DueSealSyncPacket;
import com.example.examplemod.network.ModNetwork;

import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.Test;

import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

class LoadTest extends HostTest {
    /**
     * Every lookup below goes through this helper, so each id names an entry in the mod's own
     * namespace.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation(ExampleMod.MODID, path);
    }

    @Test
    void loadingRegistersWhatExampleModPromises() throws Exception {
        ServerLevel level = host.server.m_129783_();
        // The casts are part of the check: if a registered type produced some other class, the
        // cast would throw before any assertion ran.
        BossWarriorEntity boss = (BossWarriorEntity) ForgeRegistries.ENTITY_TYPES.getValue(id("boss_warrior")).m_20615_(level);
        LesserWarriorEntity lesser = (LesserWarriorEntity) ForgeRegistries.ENTITY_TYPES.getValue(id("lesser_warrior")).m_20615_(level);
        assertNotNull(boss.m_21051_(Attributes.f_22281_));
        assertNotNull(lesser.m_21051_(Attributes.f_22281_));
        // Asking for the base EntityPatch and then checking the concrete class proves each warrior
        // carries its own patch type, not just some patch.
        assertInstanceOf(BossWarriorPatch.class, EpicFightCapabilities.getEntityPatch(boss, EntityPatch.class));
        assertInstanceOf(LesserWarriorPatch.class, EpicFightCapabilities.getEntityPatch(lesser, EntityPatch.class));

        for (String item : List.of("boss_warrior_spawn_egg", "lesser_warrior_spawn_egg", "due_book", "final_flower_court")) {
            // Looking an item up by id and mapping it back to its key only round-trips when the
            // item is registered under exactly that id.
            assertEquals(id(item), ForgeRegistries.ITEMS.getKey(ForgeRegistries.ITEMS.getValue(id(item))), item);
        }
        for (String block : List.of("court_barrier", "duel_altar", "duel_altar_interaction")) {
            assertNotNull(ForgeRegistries.BLOCKS.getValue(id(block)), block);
        }
        BlockEntityType<?> altarType = ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id("duel_altar"));
        Block altar = ForgeRegistries.BLOCKS.getValue(id("duel_altar"));
        // The position is arbitrary; only the class of the block entity the altar's type builds is
        // checked.
        assertInstanceOf(DuelAltarBlockEntity.class, altarType.m_155264_(BlockPos.m_274561_(0, 64, 0), altar.m_49966_()));
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(id("soul_murasama_hold")));
        assertNotNull(ForgeRegistries.PARTICLE_TYPES.getValue(id("dynamic_black_bloom_trail")));
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(id("entity.lesser_warrior.kill_voice")));
        CreativeModeTab tab = RegistryManager.ACTIVE.<CreativeModeTab>getRegistry(new ResourceLocation("minecraft", "creative_mode_tab")).getValue(id("luoying_tab"));
        // The tab must list exactly these four items in this order, so an extra, missing or
        // reordered item fails.
        assertEquals(List.of(id("boss_warrior_spawn_egg"), id("lesser_warrior_spawn_egg"), id("due_book"), id("final_flower_court")),
                tab.m_261235_().stream().map(ItemStack::m_41720_).map(ForgeRegistries.ITEMS::getKey).toList());
        // This registry holds suppliers, so calling get proves the entry yields a condition rather
        // than only that the id exists.
        Supplier<Condition<?>> condition = RegistryManager.ACTIVE.<Supplier<Condition<?>>>getRegistry(new ResourceLocation("epicfight", "conditions")).getValue(id("target_health_ratio"));
        assertNotNull(condition.get());

        // Duplicate ordinals collapse in the set, so expecting six distinct values catches two
        // slots sharing one.
        Set<Integer> ordinals = Arrays.stream(EosalSkillSlots.values()).map(EosalSkillSlots::universalOrdinal).collect(Collectors.toSet());
        assertEquals(6, ordinals.size());

        List<Object> packets = List.of(new DueAbilityPacket(DueAbilityPacket.PRICE), new DueEffectPacket(1),
                new DueDomainSyncPacket(0, 0, 0, 0, false, false, null), new DueSealSyncPacket(0, false));
        // Each packet's returned index must equal its place in this list, so the list order
        // (ability 0, effect 1, domain sync 2, seal sync 3) must match the order the channel
        // registered them.
        for (int i = 0; i < packets.size(); i++) {
            assertEquals(i, ModNetwork.CHANNEL.encodeMessage(packets.get(i), new FriendlyByteBuf(Unpooled.buffer())));
        }

        // Only a reply starting with "Unknown" marks the command as missing; any other output,
        // errors included, passes.
        assertFalse(host.runCommand("domain").stream().anyMatch(line -> line.startsWith("Unknown")));
        assertTrue(Arrays.asList(Minecraft.m_91087_().f_91066_.f_92059_).containsAll(List.of(ModKeyBindings.PRICE, ModKeyBindings.DOMAIN, ModKeyBindings.DEMISE)));

        EntityType<LesserWarriorEntity> lesserType = ModEntities.LESSER_WARRIOR.get();
        ServerLevel court = host.server.m_129880_(ModDimensions.FINAL_FLOWER_COURT);
        // A lesser warrior summoned at the altar position in the court dimension must fail its
        // spawn placement check.
        assertFalse(SpawnPlacements.m_217074_(lesserType, court, MobSpawnType.MOB_SUMMONED, BlockPos.m_274561_(0, 64, 0), court.f_46441_));
    }
}
