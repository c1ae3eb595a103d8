// Stand-in for Minecraft's DefaultVertexFormat: the vertex layouts the mod and the particle render types name.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85813_ = new VertexFormat("PARTICLE");
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");

    private DefaultVertexFormat() {
    }
}
