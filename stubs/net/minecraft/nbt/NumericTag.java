// Stand-in for Minecraft's NumericTag: one number under its NBT type id (1 byte ... 6 double).
package net.minecraft.nbt;

/**
 * Minecraft splits this per type.
 */
public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    Number value() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
