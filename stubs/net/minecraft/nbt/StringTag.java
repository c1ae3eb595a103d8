// Stand-in for Minecraft's StringTag: one string (NBT type id 8).
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    StringTag(String value) {
        this.value = value;
    }

    String value() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 8;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        // Quotes inside the value are not escaped here, unlike Minecraft.
        return '"' + value + '"';
    }
}
