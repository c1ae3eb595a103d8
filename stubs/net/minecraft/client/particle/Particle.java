// Stand-in for Minecraft's Particle: a client-side effect with a level, a position and its previous-tick copy, an age and a lifetime; it is removed once its age reaches its lifetime; a particle that draws overrides render.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected ClientLevel f_107208_;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected int f_107224_;
    protected int f_107225_;
    protected boolean f_107220_;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
    }

    public abstract ParticleRenderType m_7556_();

    /** Forge: whether the particle is skipped when outside the view. */
    public boolean shouldCull() {
        return true;
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        // Unlike Minecraft's tick, this applies no gravity, motion or friction.
        if (f_107224_++ >= f_107225_) {
            m_107274_();
        }
    }

    /** Abstract in Minecraft, where every particle draws; here one that draws nothing need not override it. */
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
    }

    public void m_107274_() {
        f_107220_ = true;
    }

    public boolean m_107276_() {
        return !f_107220_;
    }
}
