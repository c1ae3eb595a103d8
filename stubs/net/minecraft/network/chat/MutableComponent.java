// Stand-in for Minecraft's MutableComponent: literal text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130938_(java.util.function.UnaryOperator<Style> styleUpdater) {
        return m_130948_(styleUpdater.apply(style));
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    /** Its own text in its style, then each sibling's in the sibling's style applied over this one. */
    @Override
    public FormattedCharSequence m_7532_() {
        return sink -> visit(sink, Style.f_131099_);
    }

    private boolean visit(FormattedCharSink sink, Style parent) {
        Style applied = style.m_131146_(parent);
        if (!FormattedCharSequence.visit(text, applied, sink)) {
            return false;
        }
        for (Component sibling : siblings) {
            boolean more = sibling instanceof MutableComponent styled ? styled.visit(sink, applied)
                    : FormattedCharSequence.visit(sibling.getString(), applied, sink);
            if (!more) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public String toString() {
        // Gives only the plain text here; Minecraft's toString also lists the content, style and
        // siblings.
        return getString();
    }
}
