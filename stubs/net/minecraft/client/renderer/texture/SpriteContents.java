// Stand-in for Minecraft's SpriteContents: a sprite's image in an atlas; an animated one has frames of some ticks each, and its ticker moves to the next frame and uploads it to the atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final int frameCount;
    private final int frameTime;
    /** The frame the atlas shows now. */
    private int uploadedFrame;

    public SpriteContents(ResourceLocation name, int frameCount, int frameTime) {
        this.frameCount = frameCount;
        this.frameTime = frameTime;
    }

    public Ticker createTicker() {
        return new Ticker();
    }

    class Ticker {
        int frame;
        int subFrame;

        /** One tick: past the frame's time the next frame is uploaded at the sprite's place in the atlas. */
        public void m_247697_(int x, int y) {
            if (++subFrame >= frameTime) {
                frame = (frame + 1) % frameCount;
                subFrame = 0;
                uploadedFrame = frame;
            }
        }
    }
}
