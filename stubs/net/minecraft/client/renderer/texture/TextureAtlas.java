// Stand-in for Minecraft's TextureAtlas: the block atlas's animated sprites (water, as Minecraft's water_still.png has it: 32 frames of 2 ticks), cycled each tick; no image is loaded.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    private final List<SpriteContents.Ticker> tickers = new ArrayList<>();

    public TextureAtlas() {
        SpriteContents water = new SpriteContents(new ResourceLocation("minecraft", "block/water_still"), 32, 2);
        tickers.add(water.createTicker());
    }

    public void cycleAnimationFrames() {
        for (SpriteContents.Ticker ticker : tickers) {
            ticker.m_247697_(0, 0);
        }
    }
}
