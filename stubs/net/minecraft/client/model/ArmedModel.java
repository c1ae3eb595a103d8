// Stand-in for Minecraft's ArmedModel: marks a model with arms that can hold items (the item-in-hand layer needs one).
package net.minecraft.client.model;

public interface ArmedModel {
}
