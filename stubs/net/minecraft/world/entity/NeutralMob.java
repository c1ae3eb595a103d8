// Stand-in for Minecraft's NeutralMob: marks mobs that are only angered by attacks.
package net.minecraft.world.entity;

public interface NeutralMob {
}
