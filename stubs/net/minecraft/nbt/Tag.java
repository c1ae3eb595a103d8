// Stand-in for Minecraft's NBT Tag: a value with a type id that can be copied.
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();
}
