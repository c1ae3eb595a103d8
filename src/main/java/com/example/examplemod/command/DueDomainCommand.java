/*
 * Registers a domain command for the executing player. Its bare form force-activates the domain.
 * Its infinite subcommand toggles an infinite test mode, tells the player the new state, and
 * activates the domain if it is not already active.
 */
package com.example.examplemod.command;

import com.example.examplemod.skill.DueEventHandler;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class DueDomainCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("domain")
            .requires(source -> source.m_6761_(2))
            .executes(ctx -> {
                ServerPlayer player = ctx.getSource().m_81375_();
                DueEventHandler.forceActivateDomain(player);
                return 1;
            })
            .then(Commands.m_82127_("infinite")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    boolean enabled = DueEventHandler.toggleInfiniteDomain(player);
                    if (enabled) {
                        player.m_5661_(Component.m_237113_("§4§l元之域 §7无限测试模式: §a开启"), false);
                        if (!DueEventHandler.isDomainActiveForPlayer(player)) {
                            DueEventHandler.forceActivateDomain(player);
                        }
                    } else {
                        player.m_5661_(Component.m_237113_("§4§l元之域 §7无限测试模式: §c关闭"), false);
                    }
                    // The result is 1 when the mode was switched on and 0 when it was switched
                    // off, so the command result reflects the new state.
                    return enabled ? 1 : 0;
                })
            )
        );
    }
}
