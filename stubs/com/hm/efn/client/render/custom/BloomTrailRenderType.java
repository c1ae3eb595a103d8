// Stand-in for Nightfall's BloomTrailRenderType: the render type of bloom trails: binds its texture (if it has one), turns blending on and starts a quad batch; nothing is drawn.
package com.hm.efn.client.render.custom;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class BloomTrailRenderType implements ParticleRenderType {
    private final ResourceLocation name;
    private final ResourceLocation texture;

    public BloomTrailRenderType(ResourceLocation name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    @Override
    public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
        if (texture != null) {
            RenderSystem.setShaderTexture(0, texture);
        }
        RenderSystem.enableBlend();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
    }

    @Override
    public void m_6294_(Tesselator tesselator) {
        tesselator.m_85914_();
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
