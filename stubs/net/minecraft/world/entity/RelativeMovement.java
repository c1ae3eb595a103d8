// Stand-in for Minecraft's RelativeMovement: which teleport coordinates are relative; none are used here.
package net.minecraft.world.entity;

public enum RelativeMovement {
    X,
    Y,
    Z
}
