// Stand-in for Minecraft's TooltipComponent: marks data that a client tooltip component is made from.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
