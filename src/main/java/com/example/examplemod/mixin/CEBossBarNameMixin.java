/*
 * Runs in the Combat Evolution custom boss bar renderer and intercepts every m_280614_ text draw
 * inside onRenderCustomBossBar. When the event's boss has client boss data whose bossBarTexture
 * equals LUOYING_BOSS_BAR_TEXTURE, the draw is skipped; any other boss bar draws normally.
 */
package com.example.examplemod.mixin;

import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.shelmarow.combat_evolution.bossbar.ClientBossData;
import net.shelmarow.combat_evolution.bossbar.RenderCEBossBarEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = RenderCEBossBarEvent.class, remap = false)
public class CEBossBarNameMixin {
    /**
     * Texture that marks a bar as the one whose text is hidden. Matching is by equality of the
     * resource location.
     */
    private static final ResourceLocation LUOYING_BOSS_BAR_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "textures/gui/bossbar/luoying_reference_orange_white_ce.png");

    /**
     * The handler's BossEventProgress argument is appended after the draw arguments, so the
     * redirect can see which boss is being drawn.
     */
    @Redirect(
            method = "onRenderCustomBossBar",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;m_280614_(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I"
            ),
            remap = false
    )
    private static int hideLuoyingName(GuiGraphics guiGraphics, Font font, Component text, int x, int y, int color, boolean shadow, CustomizeGuiOverlayEvent.BossEventProgress event) {
        if (isLuoyingBossBar(event)) {
            // Returns 0 in place of the draw call's result.
            return 0;
        }
        return guiGraphics.m_280614_(font, text, x, y, color, shadow);
    }

    /**
     * hasBossData is checked before getBossData, so bosses without client data never reach the
     * texture comparison.
     */
    private static boolean isLuoyingBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        UUID id = event.getBossEvent().m_18860_();
        return ClientBossData.hasBossData(id)
                && LUOYING_BOSS_BAR_TEXTURE.equals(ClientBossData.getBossData(id).bossBarTexture);
    }
}
