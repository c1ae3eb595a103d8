// Stand-in for Minecraft's GuiGraphics: the screen-space drawing context; records each string it is asked to draw and hands it to the font; nothing is drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    public final List<Font.Drawn> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new Font.Drawn(text.getString(), x, y, color, dropShadow));
        return font.m_272077_(text, x, y, color, dropShadow, pose.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
    }

    /** Forge's float-position form. */
    public int drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
        drawn.add(new Font.Drawn(text, x, y, color, dropShadow));
        // Minecraft returns 0 for a null string and flushes the buffers when they are unmanaged;
        // this stub does neither.
        return font.m_271703_(text, x, y, color, dropShadow, pose.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
    }
}
