// Stand-in for Minecraft's FormattedCharSequence: styled text that hands its code points, in visual order, to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean m_13731_(FormattedCharSink sink);

    /** Each code point of the text, with its index, in one style. */
    static boolean visit(String text, Style style, FormattedCharSink sink) {
        for (int index = 0; index < text.length(); ) {
            int codePoint = text.codePointAt(index);
            if (!sink.m_6411_(index, style, codePoint)) {
                return false;
            }
            index += Character.charCount(codePoint);
        }
        return true;
    }
}
