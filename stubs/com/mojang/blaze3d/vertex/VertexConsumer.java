// Stand-in for Minecraft's VertexConsumer: takes a vertex's parts in a chain and ends it with m_5752_.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    /** The position, moved by the pose matrix. */
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    /** The colour as one ARGB int. */
    VertexConsumer m_193479_(int argb);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_86008_(int packedOverlay);

    VertexConsumer m_85969_(int packedLight);

    /** The normal, turned by the pose's normal matrix. */
    VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z);

    void m_5752_();
}
