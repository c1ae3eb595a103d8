/*
 * Each test sets up entities in the mixin host's level, then ticks or renders a frame. The result
 * is read from Epic Fight's camera and animator, the health-bar buffers, the boss overlay, the
 * font's recorded draws, or the execution check. Tests put shared state back afterwards: lock-on
 * is turned off, the placed block is cleared and the hand is emptied.
 */
package com.example.examplemod.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.init.ModEntities;
import com.example.examplemod.init.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.shelmarow.combat_evolution.execution.ExecutionHandler;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

/** The Epic Fight and Combat Evolution compatibility patches, through the host. */
class CompatibilityMixinsTest extends MixinHostTest {
    /**
     * Prefix of the render buffer name for Epic Fight health bars. Buffers are matched with
     * startsWith, and each entry reads as this name followed by a vertex count.
     */
    private static final String HEALTH_BAR = "entity_translucent[epicfight:textures/gui/health_bars.png]";

    /** An animation of its own key whose event at 0.05 s throws the given error. */
    static AssetAccessor<StaticAnimation> faulty(String key, RuntimeException error) {
        // Each caller passes its own key under the test namespace, so the event added here stays
        // on that caller's animation.
        AssetAccessor<StaticAnimation> animation = AnimationManager.byKey("epicfight_falling_blossom:test/" + key);
        AnimationEvent.Event<Void, Void, Void, Void, Void, Void, Void, Void, Void, Void> event = (patch, played, params) -> {
            throw error;
        };
        // Adds one in-time event at 0.05 s. The tests tick three times after playing, so the event
        // has fired by then.
        animation.get().addProperty(AnimationProperty.StaticAnimationProperty.TIME_STAMPED_EVENTS, List.of(AnimationEvent.InTimeEvent.create(0.05F, event)));
        return animation;
    }

    @Test
    void theBossIsNotFocusableByLockOnDuringItsSpawnAnimationAndIsAfterIt() {
        BossWarriorEntity boss = ModEntities.BOSS_WARRIOR.get().m_20615_(level());
        // The boss should not be found by lock-on until its spawn animation is over.
        boss.m_7678_(40.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        level().m_7967_(boss);
        EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
        camera.setLockOn(true);
        assertNull(camera.getFocusingEntity());
        // Ticks until the spawn animation ends. The limit of 700 ticks means a stuck animation
        // fails the next assertion instead of looping forever.
        for (int tick = 0; tick < 700 && boss.isSpawnAnimationActive(); tick++) {
            host.tick();
        }
        assertFalse(boss.isSpawnAnimationActive());
        camera.setLockOn(true);
        assertSame(boss, camera.getFocusingEntity());
        // Lock-on is turned off so the camera state does not carry over into other tests.
        camera.setLockOn(false);
    }

    @Test
    void theWarriorsEpicFightHealthBarsAreHidden() {
        LesserWarriorEntity warrior = warrior(3.5D, 3.5D);
        // Both the warrior and the other player are below full health, so each could get a bar.
        // Exactly one 8-vertex bar is expected.
        warrior.m_21153_(warrior.m_21233_() / 2.0F);
        ServerPlayer other = new ServerPlayer(level());
        other.m_7678_(-3.5D, 64.0D, 3.5D, 0.0F, 0.0F);
        level().m_7967_(other);
        other.m_21153_(10.0F);
        List<String> bars = host.renderFrame(0.5F).buffers().stream().filter(drawn -> drawn.startsWith(HEALTH_BAR)).toList();
        assertEquals(List.of(HEALTH_BAR + ": 8 vertices"), bars, "one bar: the other player's");
    }

    @Test
    void aFaultyAnimationEventOnAWarriorPassesWithoutACrash() {
        LesserWarriorEntity warrior = warrior(30.5D, 30.5D);
        // Two errors that must not crash: an IllegalArgumentException with this joint message and
        // a ClassCastException. After both, the second animation is still playing and has run past
        // its 0.05 s event.
        AssetAccessor<StaticAnimation> joint = faulty("missing_joint", new IllegalArgumentException("Failed to get joint path index for Tool_R"));
        patch(warrior).playAnimationSynchronized(joint, 0.0F);
        host.tick(3);
        AssetAccessor<StaticAnimation> cast = faulty("wrong_patch", new ClassCastException("not a humanoid"));
        patch(warrior).playAnimationSynchronized(cast, 0.0F);
        host.tick(3);
        assertSame(cast, patch(warrior).getAnimator().getPlayerFor(null).getAnimation());
        assertTrue(patch(warrior).getAnimator().getPlayerFor(null).getElapsedTime() > 0.05F);
    }

    @Test
    void anyOtherFailureOfAnAnimationEventStillSurfaces() {
        LesserWarriorEntity warrior = warrior(34.5D, 30.5D);
        // The exception type is the same as the tolerated joint error but the message differs. The
        // tick fails with an IllegalStateException whose cause is this exception, so tolerance
        // depends on the message as well as the type.
        patch(warrior).playAnimationSynchronized(faulty("bad_argument", new IllegalArgumentException("bad argument")), 0.0F);
        Throwable crash = assertThrows(IllegalStateException.class, () -> host.tick(3));
        assertInstanceOf(IllegalArgumentException.class, crash.getCause());
    }

    @Test
    void theBossBarShowsNoNameWhileAnotherBossBarKeepsItsName() {
        BossWarriorEntity boss = ModEntities.BOSS_WARRIOR.get().m_20615_(level());
        boss.m_7678_(8.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        level().m_7967_(boss);
        // A plain boss event with its own name, shown to host.player next to the boss's bar.
        ServerBossEvent other = new ServerBossEvent(Component.m_237113_("Other boss"));
        other.m_6543_(host.player);
        host.tick();
        String gui = host.renderFrame(0.5F).gui().toString();
        // Names are read from the overlay's bar map before other's m_7706_ call. Both bars keep
        // their names in that map; only the rendered text leaves out the boss's name.
        List<String> bars = Minecraft.m_91087_().f_91065_.m_93090_().f_93699_.values().stream().map(bar -> bar.m_18861_().getString()).toList();
        other.m_7706_();
        assertEquals(List.of("Other boss", boss.m_7755_().getString()), bars);
        assertTrue(gui.contains("text=Other boss"));
        assertFalse(gui.contains("text=" + boss.m_7755_().getString()));
    }

    @Test
    void theHeldBooksNameWavesAboveTheHotbarForAWhile() {
        Font font = Minecraft.m_91087_().f_91062_;
        host.localPlayer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DUE_BOOK.get()));
        host.tick();
        // Counts are taken before the frame, so only the draws and glyphs from this render are
        // searched.
        int drawn = font.drawn.size();
        int glyphs = font.glyphs.size();
        host.renderFrame(0.5F);
        Font.Drawn name = font.drawn.subList(drawn, font.drawn.size()).stream().filter(text -> text.text().equals("\u5143")).findFirst().orElseThrow();
        List<Font.Glyph> waved = font.glyphs.subList(glyphs, font.glyphs.size()).stream().filter(glyph -> glyph.codePoint() == 0x5143).toList();
        // Forty ticks later the name no longer appears in the rendered GUI.
        host.tick(40);
        String later = host.renderFrame(0.5F).gui().toString();
        // The hand is emptied before the assertions, so a failure does not leave the book held for
        // later tests.
        host.localPlayer.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals(1, waved.size());
        // The glyph is drawn at a different y from the text's draw position, so it is offset from
        // the line rather than drawn on it.
        assertNotEquals(name.y(), waved.get(0).y());
        assertFalse(later.contains("text=\u5143"));
    }

    @Test
    void glyphsInTheDueColourFloatOffTheLineAndOthersStayOnIt() {
        Minecraft minecraft = Minecraft.m_91087_();
        Font font = minecraft.f_91062_;
        GuiGraphics gui = new GuiGraphics(minecraft, minecraft.m_91269_().m_110104_());
        int first = font.glyphs.size();
        // Two four-letter lines: one in colour 0x5C0A0A at y 100, one plain at y 120. Glyphs 0 to
        // 3 belong to the first line and 4 to 7 to the second. At least one coloured glyph must
        // leave y 100, while every plain glyph stays at 120.
        gui.m_280614_(font, Component.m_237113_("abcd").m_130948_(Style.f_131099_.m_178520_(0x5C0A0A)), 0, 100, 0xFFFFFF, false);
        gui.m_280614_(font, Component.m_237113_("abcd"), 0, 120, 0xFFFFFF, false);
        List<Font.Glyph> glyphs = font.glyphs.subList(first, font.glyphs.size());
        assertTrue(glyphs.subList(0, 4).stream().anyMatch(glyph -> glyph.y() != 100.0F));
        assertTrue(glyphs.subList(4, 8).stream().allMatch(glyph -> glyph.y() == 120.0F));
    }

    @Test
    void anExecutionNeedsAClearViewOfItsTarget() {
        LesserWarriorEntity executor = warrior(60.5D, 0.5D);
        LesserWarriorEntity target = warrior(63.5D, 0.5D);
        assertTrue(ExecutionHandler.canExecute(executor, patch(executor), target, patch(target)));
        // The executor at x 60.5 and the target at 63.5 stand on either side of block x 62, so a
        // stone there blocks the view. The block is replaced afterwards to restore the level.
        level().m_7731_(new BlockPos(62, 65, 0), Blocks.f_50069_.m_49966_(), 3);
        assertFalse(ExecutionHandler.canExecute(executor, patch(executor), target, patch(target)));
        level().m_7731_(new BlockPos(62, 65, 0), Blocks.f_50016_.m_49966_(), 3);
    }
}
