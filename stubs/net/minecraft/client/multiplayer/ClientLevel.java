// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension, whose entities are its own (the local player) and those of its dimension on the integrated server, looked up by network id; the particles and sounds it is given go to the client's particle engine and sound manager.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Both sides live in this process, so the server's entities of this dimension are the client's too; the server's copy of an own entity (the local player's) is left out. */
    @Override
    public List<Entity> entities() {
        List<Entity> entities = new ArrayList<>(super.entities());
        MinecraftServer server = Minecraft.m_91087_().m_91092_();
        ServerLevel level = server == null ? null : server.m_129880_(m_46472_());
        if (level != null) {
            for (Entity entity : level.entities()) {
                if (entities.stream().noneMatch(own -> own.m_19879_() == entity.m_19879_())) {
                    entities.add(entity);
                }
            }
        }
        return entities;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities()) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /**
     * The sound plays at once because distanceDelay is ignored, while Minecraft delays a far sound
     * by its distance from the camera.
     */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z));
    }
}
