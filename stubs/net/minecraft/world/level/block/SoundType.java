// Stand-in for Minecraft's SoundType: the sounds a block makes, named by their SRG fields.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_154677_ = new SoundType("f_154677_");
    public static final SoundType f_279557_ = new SoundType("f_279557_");

    private final String name;

    /**
     * Only a name here; Minecraft's holds the break, step, place, hit and fall sounds.
     */
    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
