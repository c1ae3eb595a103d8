// Stand-in for Minecraft's LookControl: turns a mob's head towards where it was asked to look, each tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private Entity lookAt;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float maxYRotChange, float maxXRotChange) {
        this.lookAt = entity;
    }

    public void m_8128_() {
        if (lookAt != null) {
            double dx = lookAt.m_20185_() - mob.m_20185_();
            double dz = lookAt.m_20189_() - mob.m_20189_();
            // Snaps at once; Minecraft's turn is limited per tick.
            mob.m_5616_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D));
            lookAt = null;
        }
    }
}
