// Stand-in for Minecraft's Tesselator: one shared BufferBuilder; ending it records "mode format: N vertices" in a public list and clears the builder; nothing is drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    private final BufferBuilder builder = new BufferBuilder();
    public final List<String> drawn = new ArrayList<>();

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    public void m_85914_() {
        drawn.add(builder.mode() + " " + builder.format() + ": " + builder.vertices.size() + " vertices");
        builder.vertices.clear();
    }
}
