// Stand-in for Minecraft's TextureManager: the texture store a particle render type is set up with; no texture is loaded here.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
