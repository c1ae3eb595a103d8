// Stand-in for Minecraft's Component: chat text, read back with getString, or glyph by glyph with its style in visual order.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    String getString();

    /** Each code point of the text with the empty style; a styled component gives its own styles. */
    default FormattedCharSequence m_7532_() {
        return sink -> FormattedCharSequence.visit(getString(), Style.f_131099_, sink);
    }
}
