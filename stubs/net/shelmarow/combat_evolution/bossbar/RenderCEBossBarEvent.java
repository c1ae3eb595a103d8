// Stand-in for Combat Evolution's RenderCEBossBarEvent: takes over the drawing of a boss bar it has data for: its own bar (its texture is not recorded here) with the boss's name over it.
package net.shelmarow.combat_evolution.bossbar;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class RenderCEBossBarEvent {
    @SubscribeEvent
    public static void onRenderCustomBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        UUID id = event.getBossEvent().m_18860_();
        if (!ClientBossData.hasBossData(id)) {
            return;
        }
        event.setCanceled(true);
        GuiGraphics guiGraphics = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        Component name = event.getBossEvent().m_18861_();
        guiGraphics.m_280614_(font, name, event.getX() + 91 - font.m_92895_(name.getString()) / 2, event.getY() - 9, 0xFFFFFF, true);
        event.setIncrement(event.getIncrement() + 6);
    }
}
