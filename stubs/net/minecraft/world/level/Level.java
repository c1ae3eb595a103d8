// Stand-in for Minecraft's Level: a dimension key, its side and its game time.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public class Level {
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected long gameTime;

    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }
}
