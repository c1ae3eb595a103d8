// Stand-in for Minecraft's AudioStream: a sound read piece by piece as it plays; closed when its channel stops.
package net.minecraft.client.sounds;

public interface AudioStream extends AutoCloseable {
    @Override
    void close();
}
