// Stand-in for Minecraft's MinecraftServer: its levels by dimension, its players and its tick count.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    /** The server starts with the overworld and a level for each dimension in the mods' data. */
    public MinecraftServer() {
        addLevel(Level.f_46428_);
        ResourceManager.DATA.m_214159_("dimension", location -> location.m_135815_().endsWith(".json")).keySet().forEach(location -> {
            String path = location.m_135815_();
            ResourceLocation name = new ResourceLocation(location.m_135827_(), path.substring("dimension/".length(), path.length() - ".json".length()));
            addLevel(ResourceKey.m_135785_(Registries.f_256858_, name));
        });
    }

    public ServerLevel addLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    /** Sets the world's difficulty in every level. */
    public void m_129827_(Difficulty difficulty, boolean forced) {
        // forced is ignored; Minecraft skips the change when the difficulty is locked and forced
        // is false.
        levels.values().forEach(level -> level.setDifficulty(difficulty));
    }

    /** One server tick: the count and each level's clock advance. */
    public void advanceTime() {
        tickCount++;
        levels.values().forEach(ServerLevel::advanceTime);
    }
}
