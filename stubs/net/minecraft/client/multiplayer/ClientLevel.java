// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension, with its entities looked up by network id.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities()) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }
}
