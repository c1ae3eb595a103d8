// Stand-in for Minecraft's BossHealthOverlay: the boss bars at the top of the screen; each is offered to Forge's BossEventProgress event, and unless a handler took it over its name is drawn over it (the bar's texture is not recorded).
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class BossHealthOverlay {
    /** The bars the server's boss event packets showed. */
    public final Map<UUID, LerpingBossEvent> f_93699_ = new LinkedHashMap<>();

    public void m_280652_(GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.m_91087_();
        int width = minecraft.m_91268_().m_85445_();
        int y = 12;
        for (LerpingBossEvent event : f_93699_.values()) {
            int x = width / 2 - 91;
            CustomizeGuiOverlayEvent.BossEventProgress progress = new CustomizeGuiOverlayEvent.BossEventProgress(guiGraphics, event, x, y, 10 + 9);
            if (!MinecraftForge.EVENT_BUS.post(progress)) {
                int nameWidth = minecraft.f_91062_.m_92895_(event.m_18861_().getString());
                guiGraphics.m_280614_(minecraft.f_91062_, event.m_18861_(), width / 2 - nameWidth / 2, y - 9, 0xFFFFFF, true);
            }
            y += progress.getIncrement();
            if (y >= minecraft.m_91268_().m_85446_() / 3) {
                break;
            }
        }
    }
}
