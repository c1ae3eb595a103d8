// Stand-in for Minecraft's LevelRenderer: counts its ticks and draws the rain around the camera when the client level rains: one quad a column within five blocks, its texture scrolled by the ticks and the partial tick, through the tesselator (which records it).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;

public class LevelRenderer {
    private int f_109477_;

    public void tick() {
        f_109477_++;
    }

    public void m_109703_(LightTexture lightTexture, float partialTick, double camX, double camY, double camZ) {
        Level level = Minecraft.m_91087_().f_91073_;
        float rain = level == null ? 0.0F : level.m_46722_(partialTick);
        if (rain <= 0.0F) {
            return;
        }
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        Matrix4f pose = new PoseStack().m_85850_().m_252922_();
        int baseX = (int) Math.floor(camX);
        int baseZ = (int) Math.floor(camZ);
        // Every column in the 11 by 11 square gets rain, with none of Minecraft's checks of
        // terrain or biome.
        for (int z = baseZ - 5; z <= baseZ + 5; z++) {
            for (int x = baseX - 5; x <= baseX + 5; x++) {
                int seed = x * x * 3121 + x * 45238971 ^ z * z * 418711 + z * 13761;
                float scroll = -((f_109477_ + seed & 31) + partialTick) / 32.0F * 3.0F;
                float[][] corners = {{-0.5F, 0.0F}, {0.5F, 0.0F}, {0.5F, 1.0F}, {-0.5F, 1.0F}};
                for (float[] corner : corners) {
                    builder.m_252986_(pose, (float) (x + 0.5D - camX) + corner[0], (float) (Math.floor(camY) - 5.0D - camY) + corner[1] * 10.0F,
                            (float) (z + 0.5D - camZ)).m_7421_(corner[0] + 0.5F, corner[1] * 2.5F + scroll)
                            .m_85950_(1.0F, 1.0F, 1.0F, rain).m_85969_(LightTexture.f_173040_).m_5752_();
                }
            }
        }
        tesselator.m_85914_();
    }
}
