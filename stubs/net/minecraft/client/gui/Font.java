// Stand-in for Minecraft's Font: measures text (6 pixels a Latin glyph, 4 a space, 9 a wide glyph) and records each string it is asked to draw, with its position and colour; nothing is drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public class Font {
    public final List<Drawn> drawn = new ArrayList<>();

    public record Drawn(String text, float x, float y, int color, boolean dropShadow) {
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }

    public int m_92895_(String text) {
        int width = 0;
        for (int index = 0; index < text.length(); ) {
            int codePoint = text.codePointAt(index);
            width += codePoint == ' ' ? 4 : codePoint < 0x80 ? 6 : 9;
            index += Character.charCount(codePoint);
        }
        return width;
    }

    /** Returns the x just past the text, as Minecraft does. */
    public int m_271703_(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffer,
            DisplayMode displayMode, int backgroundColor, int packedLight) {
        drawn.add(new Drawn(text, x, y, color, dropShadow));
        return (int) x + m_92895_(text) + (dropShadow ? 1 : 0);
    }
}
