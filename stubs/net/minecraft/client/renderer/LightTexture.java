// Stand-in for Minecraft's LightTexture: the lightmap; here every place is fully lit.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int f_173040_ = 15728880;
}
