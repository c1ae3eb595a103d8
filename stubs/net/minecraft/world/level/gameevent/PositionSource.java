// Stand-in for Minecraft's PositionSource: where a vibration travels to.
package net.minecraft.world.level.gameevent;

/**
 * Minecraft's PositionSource gives a position and a type; this one declares nothing.
 */
public interface PositionSource {
}
