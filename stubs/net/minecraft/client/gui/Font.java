// Stand-in for Minecraft's Font: measures text (6 pixels a Latin glyph, 4 a space, 9 a wide glyph) and records each string it is asked to draw, with its position and colour, and each glyph its string render output places (at its x and y, in its style's colour or the string's); nothing is drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;
import org.joml.Matrix4f;

public class Font {
    public final List<Drawn> drawn = new ArrayList<>();
    public final List<Glyph> glyphs = new ArrayList<>();

    public record Drawn(String text, float x, float y, int color, boolean dropShadow) {
    }

    public record Glyph(int codePoint, float x, float y, int color) {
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
            width += width(codePoint);
            index += Character.charCount(codePoint);
        }
        return width;
    }

    private static int width(int codePoint) {
        return codePoint == ' ' ? 4 : codePoint < 0x80 ? 6 : 9;
    }

    /** Returns the x just past the text, as Minecraft does. */
    public int m_271703_(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffer,
            DisplayMode displayMode, int backgroundColor, int packedLight) {
        drawn.add(new Drawn(text, x, y, color, dropShadow));
        return drawInternal(sink -> FormattedCharSequence.visit(text, Style.f_131099_, sink), x, y, color, dropShadow, matrix, buffer, displayMode, backgroundColor, packedLight);
    }

    public int m_272077_(Component text, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffer,
            DisplayMode displayMode, int backgroundColor, int packedLight) {
        drawn.add(new Drawn(text.getString(), x, y, color, dropShadow));
        return drawInternal(text.m_7532_(), x, y, color, dropShadow, matrix, buffer, displayMode, backgroundColor, packedLight);
    }

    private int drawInternal(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffer,
            DisplayMode displayMode, int backgroundColor, int packedLight) {
        // Minecraft first makes a colour with alpha under 4 opaque, so 0xFFFFFF becomes
        // 0xFFFFFFFF. This stub keeps the colour as given.
        StringRenderOutput output = new StringRenderOutput(buffer, x, y, color, dropShadow, matrix, displayMode, packedLight);
        text.m_13731_(output);
        return (int) output.m_92961_(backgroundColor, x) + (dropShadow ? 1 : 0);
    }

    /** Places each glyph at the output's x and y, then moves x past it. */
    class StringRenderOutput implements FormattedCharSink {
        private final int color;
        float f_92948_;
        private float f_92949_;

        StringRenderOutput(MultiBufferSource buffer, float x, float y, int color, boolean dropShadow, Matrix4f matrix, DisplayMode mode, int packedLight) {
            this.f_92948_ = x;
            this.f_92949_ = y;
            this.color = color;
        }

        @Override
        public boolean m_6411_(int position, Style style, int codePoint) {
            TextColor styleColor = style.m_131135_();
            // Takes the style colour whole; Minecraft uses only its RGB, with the string's alpha.
            glyphs.add(new Glyph(codePoint, f_92948_, f_92949_, styleColor != null ? styleColor.m_131265_() : color));
            f_92948_ += width(codePoint);
            return true;
        }

        public float m_92961_(int backgroundColor, float x) {
            return f_92948_;
        }
    }
}
