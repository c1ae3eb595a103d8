// Stand-in for Minecraft's VertexSorting: how translucent quads are ordered along with a projection; nothing is sorted here.
package com.mojang.blaze3d.vertex;

public enum VertexSorting {
    /** Minecraft's DISTANCE_TO_ORIGIN, the world's sorting. */
    f_276450_,
    /** Minecraft's ORTHOGRAPHIC_Z, the screen's sorting. */
    f_276633_
}
