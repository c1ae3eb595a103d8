// Stand-in for Minecraft's PathNavigation: where a mob was asked to go; there is no path finding, so it never gets there by itself.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    private Vec3 destination;
    private boolean canFloat;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        // Always accepted; Minecraft's moveTo returns false when no path is found.
        destination = new Vec3(x, y, z);
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    public void m_26573_() {
        destination = null;
    }

    public void m_7008_(boolean canFloat) {
        this.canFloat = canFloat;
    }

    /** Arrival: the destination is dropped once the mob stands within a block of it. */
    public void m_7638_() {
        if (destination != null && mob.m_20182_().m_82557_(destination) < 1.0D) {
            destination = null;
        }
    }
}
