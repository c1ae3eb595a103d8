// Stand-in for Minecraft's MoverType: what moved an entity (itself, a player's input, a piston, a shulker).
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
