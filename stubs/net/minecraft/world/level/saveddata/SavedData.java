// Stand-in for Minecraft's SavedData: level data that saves itself to a CompoundTag when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    /**
     * Only the flag is set; this stub never saves, unlike Minecraft, which writes dirty data out.
     */
    public void m_77762_() {
        this.dirty = true;
    }

}
