// Stand-in for Minecraft's IntArrayTag: an int array (NBT type id 11), the form a UUID is stored in.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] values;

    IntArrayTag(int[] values) {
        this.values = values;
    }

    int[] values() {
        return values;
    }

    @Override
    public byte m_7060_() {
        return 11;
    }

    @Override
    public Tag m_6426_() {
        return new IntArrayTag(values.clone());
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
