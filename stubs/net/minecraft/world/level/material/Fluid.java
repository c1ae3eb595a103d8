// Stand-in for Minecraft's Fluid: a kind of fluid that ticks where it was scheduled; no fluid flows here.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class Fluid {
    /** A tick the fluid scheduled at a position. */
    public void tick(Level level, BlockPos pos) {
    }
}
