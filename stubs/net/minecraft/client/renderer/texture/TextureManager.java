// Stand-in for Minecraft's TextureManager: the texture store a particle render type is set up with; no texture is loaded here, and its tick cycles the block atlas's animated sprites.
package net.minecraft.client.renderer.texture;

public class TextureManager {
    private final TextureAtlas blockAtlas = new TextureAtlas();

    public void tick() {
        blockAtlas.cycleAnimationFrames();
    }
}
