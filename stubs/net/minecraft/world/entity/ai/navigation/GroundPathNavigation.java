// Stand-in for Minecraft's GroundPathNavigation: walking navigation.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean avoidSun;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void m_26490_(boolean avoidSun) {
        // Stored only; Minecraft uses it to route around sunlight.
        this.avoidSun = avoidSun;
    }
}
