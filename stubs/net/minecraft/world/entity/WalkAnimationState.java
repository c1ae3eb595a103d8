// Stand-in for Minecraft's WalkAnimationState: the limb-swing speed and position of a living entity.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void m_267771_(float speed) {
        this.speed = speed;
    }

    public void m_267566_(float targetSpeed, float smoothing) {
        this.speedOld = this.speed;
        this.speed += (targetSpeed - this.speed) * smoothing;
        this.position += this.speed;
    }
}
