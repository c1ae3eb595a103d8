// Stand-in for Minecraft's Gui: the in-game HUD; here the held item's name, shown through the font for a while after the player selects it, and the boss bar overlay.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class Gui {
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();
    private int f_92993_;
    private ItemStack f_92994_ = ItemStack.f_41583_;

    public BossHealthOverlay m_93090_() {
        return bossOverlay;
    }

    /** The client tick: a newly selected stack shows its name for 40 ticks, Minecraft's default notification time. */
    public void m_93066_() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        ItemStack stack = minecraft.f_91074_.m_21205_();
        if (stack.m_41619_()) {
            f_92993_ = 0;
        } else if (!f_92994_.m_41619_() && stack.m_150930_(f_92994_.m_41720_()) && stack.m_41786_().getString().equals(f_92994_.m_41786_().getString())) {
            if (f_92993_ > 0) {
                f_92993_--;
            }
        } else {
            f_92993_ = 40;
        }
        f_92994_ = stack;
    }

    /** The HUD of one frame: the boss bars, then the selected item's name centred above the hotbar, fading out over its last ten ticks. */
    public void m_280421_(GuiGraphics guiGraphics, float partialTick) {
        bossOverlay.m_280652_(guiGraphics);
        int alpha = Math.min(255, (int) (f_92993_ * 256.0F / 10.0F));
        if (f_92993_ > 0 && !f_92994_.m_41619_() && alpha > 0) {
            Minecraft minecraft = Minecraft.m_91087_();
            Component name = f_92994_.m_41786_();
            int x = (minecraft.m_91268_().m_85445_() - minecraft.f_91062_.m_92895_(name.getString())) / 2;
            // Minecraft draws the name 14 pixels lower in modes without a health bar; here it is
            // always 59 above the bottom.
            guiGraphics.m_280614_(minecraft.f_91062_, name, x, minecraft.m_91268_().m_85446_() - 59, 0xFFFFFF + (alpha << 24), true);
        }
    }
}
