// Stand-in for Minecraft's Window: the game window's size and GUI scale; no window is opened, so its handle is a non-zero token that GLFW, never initialised here, does not read (key queries then answer released).
package com.mojang.blaze3d.platform;

public final class Window {
    private static final long UNOPENED_WINDOW = 1L;

    private final int width;
    private final int height;
    private final int guiScale;

    /** The GUI scale is the largest one (as Minecraft's automatic scale) that keeps at least 320 x 240 GUI pixels. */
    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        int scale = 1;
        while (scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        this.guiScale = scale;
    }

    public long m_85439_() {
        return UNOPENED_WINDOW;
    }

    public int m_85445_() {
        return (width + guiScale - 1) / guiScale;
    }

    public int m_85446_() {
        return (height + guiScale - 1) / guiScale;
    }
}
