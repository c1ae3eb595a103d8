// Stand-in for Minecraft's Tesselator: one shared BufferBuilder; ending it records "mode format: N vertices" in a public list, and where each vertex lands on the screen through RenderSystem's projection, and clears the builder; nothing is drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    private final BufferBuilder builder = new BufferBuilder();
    public final List<String> drawn = new ArrayList<>();
    /** For each entry of drawn, its vertices in normalised device coordinates (the screen from -1 to 1). */
    public final List<List<Vector3f>> onScreen = new ArrayList<>();

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    public void m_85914_() {
        // Minecraft throws when the builder is not building; this stub records anyway.
        drawn.add(builder.mode() + " " + builder.format() + ": " + builder.vertices.size() + " vertices");
        Matrix4f projection = RenderSystem.getProjectionMatrix();
        onScreen.add(builder.vertices.stream().map(vertex -> projection.transformProject(vertex.x(), vertex.y(), vertex.z(), new Vector3f())).toList());
        builder.vertices.clear();
    }
}
