// Stand-in for Minecraft's EquipmentSlot: the hand slots the mod equips.
package net.minecraft.world.entity;

/**
 * Only the hands; Minecraft also has the four armour slots.
 */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND
}
