// Stand-in for Minecraft's EntityDataSerializer: the kind of value a synched entity value holds.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
