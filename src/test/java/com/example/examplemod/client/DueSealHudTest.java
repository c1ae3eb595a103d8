/*
 * Reads the strings the HUD draws to check the seal display. It shows nothing without the book
 * worn or with the HUD hidden, and after the book is put on a level name with the seal out of 200,
 * the name chosen by threshold. A level reached in combat shows first as dots that gather before
 * the new text appears. Each test starts with the book off and a saved seal of zero, and the saved
 * seal reaches the client only through the sync sent when the book is put on.
 */
package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.example.examplemod.HostTest;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.init.ModEntities;
import com.example.examplemod.init.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;

class DueSealHudTest extends HostTest {
    /**
     * The greedy group runs from "text=" to the last ", x=" in a draw's description.
     */
    private static final Pattern TEXT = Pattern.compile("text=(.*), x=");

    /** The text of each string the frame's HUD drew. */
    private static List<String> guiText(Host.Frame frame) {
        return frame.gui().stream().map(drawn -> {
            Matcher matcher = TEXT.matcher(drawn);
            // Every HUD draw must match, so a draw that is not text fails the test rather than
            // being skipped.
            assertTrue(matcher.find(), drawn);
            return matcher.group(1);
        }).toList();
    }

    private static void wear(ItemStack stack) {
        // Equips into slot 0 of the "singer" curio type; without a curios inventory nothing is
        // equipped and no error is raised.
        CuriosApi.getCuriosInventory(host.player).ifPresent(h -> h.setEquippedCurio("singer", 0, stack));
    }

    /** The seal as the player's save holds it; the server syncs it when the book is put on. */
    private static void saveSeal(int seal) {
        // Reads the PlayerPersisted compound, sets the seal and writes the compound back, so the
        // value sits where the player's save holds it.
        CompoundTag persisted = host.player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128405_("due_seal", seal);
        host.player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    @BeforeEach
    void bookOffAndSealZero() {
        wear(ItemStack.f_41583_);
        saveSeal(0);
    }

    @Test
    void drawsTheLevelAndSealAfterTheSyncAndNothingWithoutTheSkill() {
        assertEquals(List.of(), guiText(host.renderFrame(0.0F)));

        wear(new ItemStack(ModItems.DUE_BOOK.get()));
        assertEquals(List.of("萌芽 0/200"), guiText(host.renderFrame(0.0F)));

        // With this option flag set the HUD draws no text; the finally clears it even if the
        // assertion fails, so later frames are not left hidden.
        Minecraft.m_91087_().f_91066_.f_92062_ = true;
        try {
            assertEquals(List.of(), guiText(host.renderFrame(0.0F)));
        } finally {
            Minecraft.m_91087_().f_91066_.f_92062_ = false;
        }

        wear(ItemStack.f_41583_);
        assertEquals(List.of(), guiText(host.renderFrame(0.0F)));
    }

    @Test
    void eachLevelHasItsNameFromItsLowestSeal() {
        // 49 is the top of the first level and 50, 100 and 150 the lowest seals of the next three,
        // so each boundary is checked from both sides once.
        int[] seals = {49, 50, 100, 150};
        String[] expected = {"萌芽 49/200", "觉醒 50/200", "极意 100/200", "终焉 150/200"};
        for (int i = 0; i < seals.length; i++) {
            saveSeal(seals[i]);
            // The book is put on again for each seal, because only putting it on syncs the saved
            // value.
            wear(new ItemStack(ModItems.DUE_BOOK.get()));
            assertEquals(List.of(expected[i]), guiText(host.renderFrame(0.0F)));
            wear(ItemStack.f_41583_);
        }
    }

    @Test
    void aLevelReachedWhileHoldingTheSkillGathersFromDotsButGainingTheSkillShowsAtOnce() throws InterruptedException {
        saveSeal(149);
        wear(new ItemStack(ModItems.DUE_BOOK.get()));
        assertEquals(List.of("极意 149/200"), guiText(host.renderFrame(0.0F)));

        LesserWarriorEntity target = ModEntities.LESSER_WARRIOR.get().m_20615_(host.player.m_9236_());
        target.m_6034_(2.0D, 64.0D, 0.0D);
        host.player.m_9236_().m_7967_(target);
        // One hit of 2 damage dealt by the player raises the seal from 149 to 150, crossing into
        // the last level while the book is worn.
        target.m_6469_(host.player.m_9236_().m_269111_().m_269333_(host.player), 2.0F);

        List<String> fading = guiText(host.renderFrame(0.0F));
        assertTrue(fading.contains("."), fading.toString());
        assertFalse(fading.contains("终焉 150/200"), fading.toString());
        // The test waits 1200 ms of real time rather than ticking, since the gathering dots finish
        // on the clock, not on ticks.
        Thread.sleep(1200L);
        assertEquals(List.of("终焉 150/200"), guiText(host.renderFrame(0.0F)));
        target.m_146870_();
    }
}
