/*
 * Checks how a player gains and loses the Due skill: by wearing the book in the curio slot named
 * singer, by right-clicking the book, and through the has_due_skill flag under PlayerPersisted.
 * DuESkill.playerHasSkill answers from a cache that refreshes after twenty ticks or at login. A
 * worn book counts even while the flag is false. The HUD is read from a rendered frame to see that
 * the seal reached the client.
 */
package com.example.examplemod.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.init.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class DuESkillTest extends DueHostTest {
    private static CompoundTag persisted(ServerPlayer player) {
        // The flag lives in the PlayerPersisted sub-tag of the player's persistent data.
        return player.getPersistentData().m_128469_("PlayerPersisted");
    }

    private static void setFlag(ServerPlayer player, boolean value) {
        CompoundTag tag = persisted(player);
        tag.m_128379_("has_due_skill", value);
        // The edited tag is put back under PlayerPersisted so the flag is stored there.
        player.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    private static boolean hudShows(String text) {
        // The trailing comma stops a longer text from matching, so 0/200 does not match a line
        // holding 0/2000.
        return host.renderFrame(0.0F).gui().stream().anyMatch(line -> line.contains("text=" + text + ","));
    }

    @Test
    void bookInTheSingerSlotGivesTheSkillAndSyncsTheSealUnequippingTakesIt() {
        equipBook(host.player);
        assertTrue(DuESkill.playerHasSkill(host.player));
        assertTrue(persisted(host.player).m_128471_("has_due_skill"));
        // The HUD line with 0/200 shows that the seal sync reached the client.
        assertTrue(hudShows("萌芽 0/200"));

        // Putting this stack in slot 0 takes the book off, which clears the skill, the flag and
        // the HUD line.
        equip(host.player, ItemStack.f_41583_);
        assertFalse(DuESkill.playerHasSkill(host.player));
        assertFalse(persisted(host.player).m_128471_("has_due_skill"));
        assertFalse(hudShows("萌芽 0/200"));
    }

    @Test
    void rightClickingTheBookWearsItInTheSingerSlotWhileTheCourtItemIsUsedInTheHand() {
        ServerPlayer player = host.player;
        ItemStack book = new ItemStack(ModItems.DUE_BOOK.get());
        player.m_21008_(InteractionHand.MAIN_HAND, book);
        // The use call on the server game mode returns CONSUME and moves the book from the hand
        // into the curio slot.
        assertEquals(InteractionResult.CONSUME, player.f_8941_.m_6261_(player, player.m_9236_(), book, InteractionHand.MAIN_HAND));
        // assertSame checks that the slot holds the very stack from the hand, not a copy.
        assertSame(book, CuriosApi.getCuriosInventory(player).map(h -> h.getEquippedCurios().getStackInSlot(0)).orElse(null));
        assertTrue(player.m_21205_().m_41619_());
        // Wearing the book plays a sound in the overworld, found in the played-sound log by its
        // event text.
        assertTrue(overworld().playedSounds.stream().anyMatch(sound -> sound.startsWith(SoundEvents.f_11679_ + " at ")));
        assertTrue(DuESkill.playerHasSkill(player));
        assertTrue(hudShows("萌芽 0/200"));

        // The court item is used from the hand rather than worn, so it stays in the main hand.
        ItemStack court = new ItemStack(ModItems.FINAL_FLOWER_COURT.get());
        player.m_21008_(InteractionHand.MAIN_HAND, court);
        player.m_20260_(true);
        assertEquals(InteractionResult.CONSUME, player.f_8941_.m_6261_(player, player.m_9236_(), court, InteractionHand.MAIN_HAND));
        assertSame(court, player.m_21205_());
        assertTrue(player.m_6117_());
        // These calls reset the shared host player's state for later tests.
        player.m_5810_();
        player.m_20260_(false);
    }

    @Test
    void flagIsCachedForTwentyTicksAndLoginRefreshesIt() {
        ServerPlayer player = newPlayer();
        // A new player without the flag reads false, and that answer is cached.
        assertFalse(DuESkill.playerHasSkill(player));
        setFlag(player, true);
        host.tick(19);
        // At 19 ticks the cached false still stands even though the flag is now true.
        assertFalse(DuESkill.playerHasSkill(player));
        host.tick();
        // The twentieth tick refreshes the cache.
        assertTrue(DuESkill.playerHasSkill(player));

        ServerPlayer other = newPlayer();
        assertFalse(DuESkill.playerHasSkill(other));
        setFlag(other, true);
        // A login event refreshes the cache at once, with no tick.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(other));
        assertTrue(DuESkill.playerHasSkill(other));
    }

    @Test
    void aWornBookCountsWithoutTheFlagAndLoginWritesTheFlagBack() {
        ServerPlayer player = duePlayer();
        setFlag(player, false);
        // Twenty ticks let the cache refresh after the flag was cleared; the worn book alone keeps
        // the skill.
        host.tick(20);
        assertTrue(DuESkill.playerHasSkill(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Login writes the flag back from the worn book.
        assertTrue(persisted(player).m_128471_("has_due_skill"));
    }

    @Test
    void aDeadPlayerKeepsTheSkillWhenTheBookComesOff() {
        ServerPlayer player = duePlayer();
        // With health at zero, taking the book off keeps both the flag and the skill.
        player.m_21153_(0.0F);
        equip(player, ItemStack.f_41583_);
        assertTrue(persisted(player).m_128471_("has_due_skill"));
        assertTrue(DuESkill.playerHasSkill(player));
    }
}
