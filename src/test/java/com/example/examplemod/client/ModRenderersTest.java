/*
 * Checks that the two warrior entities and the duel altar block each draw through their own
 * renderers. It counts vertices per render type from the "type: N vertices" lines of a host frame.
 * It also renders each warrior through a newly built renderer map that lacks Epic Fight's patched
 * renderer. A boss still in its spawn animation must draw nothing by either path. Each test
 * removes what it placed, so later tests start with an empty scene.
 */
package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.example.examplemod.HostTest;
import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.init.ModBlocks;
import com.example.examplemod.init.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ModRenderersTest extends HostTest {
    /**
     * Render types exactly as they are written into the drawn lines; the first altar entry is the
     * block's solid layer, the other two are its translucent core and glow textures.
     */
    private static final String BOSS = "entity_cutout_no_cull[epicfight_falling_blossom:textures/entity/boss_warrior.png]";
    private static final String LESSER = "entity_cutout_no_cull[epicfight_falling_blossom:textures/entity/lesser_warrior.png]";
    private static final String AURA = "entity_translucent[epicfight_falling_blossom:textures/entity/lesser_warrior_back_magic_circle.png]";
    private static final List<String> ALTAR = List.of("solid", "entity_translucent[epicfight_falling_blossom:textures/block/duel_altar_core.png]",
            "entity_translucent[epicfight_falling_blossom:textures/block/duel_altar_glow.png]");

    /** The vertices drawn in the render type, from lines "type: N vertices". */
    private static int vertices(List<String> drawn, String type) {
        // The counts of every matching line are summed, because one frame may flush a type in
        // several batches: "solid: 24 vertices" and "solid: 12 vertices" give 36. Matching on type
        // plus ": " means a type name that is only a prefix of another never counts it. The number
        // is cut from just after those two characters up to " vertices".
        return drawn.stream().filter(line -> line.startsWith(type + ": "))
                .mapToInt(line -> Integer.parseInt(line.substring(type.length() + 2, line.indexOf(" vertices")))).sum();
    }

    /**
     * Puts the new entity at (x, 64, 3) and adds it to the level; the caller must remove it.
     */
    private static <T extends Entity> T spawn(EntityType<T> type, Level level, double x) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, 64.0D, 3.0D);
        level.m_7967_(entity);
        return entity;
    }

    /** A boss as a save holds it once its spawn animation is over. */
    private static BossWarriorEntity bossAfterItsSpawnAnimation() {
        // A spawned boss starts in its spawn animation, so the boss goes through a save round
        // trip: the flag is written false and loaded back before the entity joins the level.
        BossWarriorEntity boss = ModEntities.BOSS_WARRIOR.get().m_20615_(host.player.m_9236_());
        CompoundTag save = boss.m_20240_(new CompoundTag());
        save.m_128379_("SpawnAnimationActive", false);
        boss.m_20258_(save);
        boss.m_6034_(3.0D, 64.0D, 3.0D);
        host.player.m_9236_().m_7967_(boss);
        return boss;
    }

    /** What the renderer that ExampleMod registered for the entity's type draws without Epic Fight's patched renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> vanillaRender(Entity entity) {
        // A new renderer map is built on each call, so what is drawn comes only from the
        // registered renderers. The entity is rendered with partial tick 0.5 and light value
        // 15728880.
        Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.createEntityRenderers(
                new EntityRendererProvider.Context(Minecraft.m_91087_().m_167973_(), new ItemInHandRenderer()));
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        ((EntityRenderer) renderers.get(entity.m_6095_())).m_7392_(entity, 0.0F, 0.5F, new PoseStack(), buffers, 15728880);
        // Ending the batch flushes every pending buffer, so the drawn list is complete when
        // returned.
        buffers.m_109911_();
        return buffers.drawn;
    }

    @Test
    void theWarriorsAndTheAltarNearThePlayerAreDrawnByTheirRenderers() {
        Level level = host.player.m_9236_();
        BossWarriorEntity boss = bossAfterItsSpawnAnimation();
        LesserWarriorEntity warrior = spawn(ModEntities.LESSER_WARRIOR.get(), level, -3.0D);
        // A second lesser warrior goes into the client's level at the same x and is removed with
        // the others.
        LesserWarriorEntity clientWarrior = spawn(ModEntities.LESSER_WARRIOR.get(), Minecraft.m_91087_().f_91073_, -3.0D);
        BlockPos altar = new BlockPos(0, 64, 6);
        level.m_7731_(altar, ModBlocks.DUEL_ALTAR.get().m_49966_(), 3);

        List<String> frame = host.renderFrame(0.5F).buffers();
        // All six render types must show at least one vertex; the whole frame is put in the
        // message to show what was drawn instead.
        for (String type : List.of(BOSS, LESSER, AURA, ALTAR.get(0), ALTAR.get(1), ALTAR.get(2))) {
            assertTrue(vertices(frame, type) > 0, type + " in " + frame);
        }
        assertTrue(vertices(vanillaRender(boss), BOSS) > 0);
        assertTrue(vertices(vanillaRender(warrior), LESSER) > 0);

        // Cleanup: the three entities are removed and the altar position is set back, so the next
        // test's frame holds none of them.
        boss.m_146870_();
        warrior.m_146870_();
        clientWarrior.m_146870_();
        level.m_7731_(altar, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void aBossInItsSpawnAnimationIsNotDrawn() {
        // Spawned without the save round trip, this boss is still in its spawn animation.
        BossWarriorEntity boss = spawn(ModEntities.BOSS_WARRIOR.get(), host.player.m_9236_(), 3.0D);
        assertEquals(0, vertices(host.renderFrame(0.5F).buffers(), BOSS));
        // The renderer draws no line at all, not just no boss vertices.
        assertEquals(List.of(), vanillaRender(boss));
        boss.m_146870_();
    }
}
