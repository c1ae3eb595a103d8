// Stand-in for Minecraft's Camera: where the frame is seen from; the host places it before rendering.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;

    public Vec3 m_90583_() {
        return position;
    }

    /** Protected in Minecraft; public here so the host can place the camera. */
    public void m_90581_(Vec3 position) {
        this.position = position;
    }
}
