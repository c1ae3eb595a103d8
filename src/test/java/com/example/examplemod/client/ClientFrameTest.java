/*
 * Checks what a rendered client frame holds for lesser warriors added on the server, relying on
 * the host sharing the server's entities with the client level. One test looks for the warrior's
 * aura buffer. The other attaches a trail to a slash animation, plays it, adds the trail particle
 * by hand, ticks, and expects a non-empty tessellated draw bound to the mod's own trail texture.
 */
package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.HostTest;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.init.ModEntities;
import com.example.examplemod.init.ModParticles;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import standin.Host;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** What a frame shows of the client's level, through the host: the server's entities are the client level's too. */
class ClientFrameTest extends HostTest {
    /**
     * Matched as a prefix followed by ": " so the vertex count after the buffer name may be
     * anything.
     */
    private static final String AURA = "entity_translucent[epicfight_falling_blossom:textures/entity/lesser_warrior_back_magic_circle.png]";

    /** A still lesser warrior spawned on the server only. */
    private static LesserWarriorEntity warrior(double x) {
        LesserWarriorEntity warrior = ModEntities.LESSER_WARRIOR.get().m_20615_(host.player.m_9236_());
        warrior.m_7678_(x, 64.0D, 3.5D, 0.0F, 0.0F);
        warrior.m_21557_(true);
        host.player.m_9236_().m_7967_(warrior);
        return warrior;
    }

    /** The raw bits of an int in a double, as the trail particle's arguments carry them. */
    private static double bits(int value) {
        // The int is widened to a long and its bits reinterpreted, not converted numerically: 1
        // becomes the smallest positive double, not 1.0.
        return Double.longBitsToDouble(value);
    }

    @Test
    void aWarriorSpawnedOnTheServerHasItsAuraInTheFrame() {
        LesserWarriorEntity warrior = warrior(3.5D);
        List<String> drawn = host.renderFrame(0.5F).buffers();
        // The warrior is discarded before the assertion so a failure does not leave it in the
        // shared level for later tests.
        warrior.m_146870_();
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith(AURA + ": ")), drawn.toString());
    }

    @Test
    void theTrailOfAWarriorNearThePlayerIsDrawnInTheParticlePass() {
        LesserWarriorEntity warrior = warrior(-3.5D);
        AnimationManager.AnimationAccessor<?> slash = (AnimationManager.AnimationAccessor<?>) AnimationManager.byKey("epicfight_falling_blossom:test/slash");
        // Adds a trail on the Tool_R joint to the test slash animation, so the animation the
        // warrior plays carries trail data.
        slash.get().addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                List.of(new TrailInfo("Tool_R", null, new ResourceLocation("efn", "textures/trail/slash.png"), 0.0F, 1.0F, 10)));
        EpicFightCapabilities.getEntityPatch(warrior, LivingEntityPatch.class).playAnimationSynchronized(slash, 0.0F);
        host.tick();
        // The particle's arguments carry the warrior's entity id, the slash's animation id and two
        // zeros as raw int bits, with plain zeros in the other slots.
        Minecraft.m_91087_().f_91073_.m_7106_(ModParticles.DYNAMIC_BLACK_BLOOM_TRAIL.get(), bits(warrior.m_19879_()), 0.0D, bits(slash.id()), bits(0), bits(0), 0.0D);
        host.tick(3);
        Host.Frame frame = host.renderFrame(0.5F);
        warrior.m_146870_();
        // Passes if at least one tessellated draw has vertices, which shows the particle pass drew
        // the trail.
        assertTrue(frame.tesselated().stream().anyMatch(line -> !line.endsWith(": 0 vertices")), frame.tesselated().toString());
        // Texture slot 0 after the frame must be the mod's slash trail, so the drawn trail does
        // not use the texture path given in the TrailInfo.
        assertTrue(RenderSystem.shaderTextures[0].m_135815_().startsWith("textures/trail/luoying_kusabimaru_slash"));
    }
}
