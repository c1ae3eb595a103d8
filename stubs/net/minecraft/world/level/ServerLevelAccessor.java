// Stand-in for Minecraft's ServerLevelAccessor: access to the server level during spawning.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();
}
