/*
 * Runs the domain command through the host's dispatcher and reads the domain state from
 * DueEventHandler, for the server player and for the client level. Plain "domain" starts a timed
 * domain even without the skill. "domain infinite" toggles a mode in which the domain does not
 * count down, and turning it off starts the normal countdown.
 */
package com.example.examplemod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.HostTest;
import com.example.examplemod.skill.DueEventHandler;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

class DueDomainCommandTest extends HostTest {
    private static boolean active() {
        return DueEventHandler.isDomainActiveForPlayer(host.player);
    }

    @Test
    void bothFormsNeedPermissionLevelTwo() {
        // A source at permission level 0, so both forms are refused and no domain starts.
        CommandSourceStack source = new CommandSourceStack(host.player, 0);
        assertThrows(CommandSyntaxException.class, () -> host.commands.execute("domain", source));
        assertThrows(CommandSyntaxException.class, () -> host.commands.execute("domain infinite", source));
        assertFalse(active());
    }

    @Test
    void domainStartsOneWithoutTheSkill() {
        host.runCommand("domain");
        assertTrue(active());
        assertTrue(DueEventHandler.isDomainActiveForLevel(host.localPlayer.m_9236_()));
        host.tick(300); // its end is DueDomainTest's; it ends here so the next test starts with none
    }

    @Test
    void infiniteDomainDoesNotCountDownUntilTurnedOff() {
        // The reply is compared word for word; the first toggle turns the mode on.
        assertEquals(List.of("§4§l元之域 §7无限测试模式: §a开启"), host.runCommand("domain infinite"));
        assertTrue(active());
        host.tick(1000);
        assertTrue(active());

        assertEquals(List.of("§4§l元之域 §7无限测试模式: §c关闭"), host.runCommand("domain infinite"));
        // The countdown starts when the mode is turned off: it is still active after 299 ticks and
        // ends on the 300th.
        host.tick(299);
        assertTrue(active());
        host.tick();
        assertFalse(active());
    }
}
