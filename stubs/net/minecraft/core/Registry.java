// Stand-in for Minecraft's Registry: only the type that registry keys are typed by.
package net.minecraft.core;

public interface Registry<T> {
}
