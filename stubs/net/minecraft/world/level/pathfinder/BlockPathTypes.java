// Stand-in for Minecraft's BlockPathTypes: the path costs a mob may set.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    WATER,
    LAVA,
    DANGER_FIRE,
    DAMAGE_FIRE
}
