// Stand-in for Minecraft's BufferBuilder: records each vertex it is given (position after the pose, colour, uv, overlay, light, normal) in a public list; nothing is uploaded.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();
    private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    private VertexFormat format;
    private final Vector3f position = new Vector3f();
    private final Vector3f normal = new Vector3f();
    private int color = 0xFFFFFFFF;
    private float u;
    private float v;
    private int overlay;
    private int light;

    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
    }

    /**
     * Minecraft's begin throws when a buffer is already being built; this one just clears any
     * recorded vertices and starts again.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        vertices.clear();
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public VertexFormat format() {
        return format;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        pose.transformPosition(x, y, z, position);
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_193479_(channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue));
    }

    private static int channel(float value) {
        // Clamps and rounds, so 0.5 gives 128 here, while Minecraft truncates without clamping and
        // gives 127.
        return Math.round(Math.max(0.0F, Math.min(1.0F, value)) * 255.0F);
    }

    @Override
    public VertexConsumer m_193479_(int argb) {
        this.color = argb;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int packedOverlay) {
        this.overlay = packedOverlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int packedLight) {
        this.light = packedLight;
        return this;
    }

    @Override
    public VertexConsumer m_252939_(Matrix3f normalMatrix, float x, float y, float z) {
        normalMatrix.transform(x, y, z, normal);
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(position.x, position.y, position.z, color, u, v, overlay, light, normal.x, normal.y, normal.z));
        position.zero();
        normal.zero();
        color = 0xFFFFFFFF;
        u = v = 0.0F;
        overlay = light = 0;
    }
}
