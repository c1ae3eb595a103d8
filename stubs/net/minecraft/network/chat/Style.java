// Stand-in for Minecraft's Style: an immutable colour and bold, italic and obfuscated flags; a style applied over another keeps what it does not set from the other.
package net.minecraft.network.chat;

public class Style {
    public static final Style f_131099_ = new Style(null, false, false, false);

    private final TextColor color;
    private final boolean bold;
    private final boolean italic;
    private final boolean obfuscated;

    private Style(TextColor color, boolean bold, boolean italic, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.obfuscated = obfuscated;
    }

    public TextColor m_131135_() {
        return color;
    }

    public Style m_131148_(TextColor color) {
        return new Style(color, bold, italic, obfuscated);
    }

    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    public Style m_131146_(Style parent) {
        // Flags only add up; in Minecraft a child's explicit false overrides its parent.
        return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic, obfuscated || parent.obfuscated);
    }

    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, italic, obfuscated);
    }

    public Style m_131155_(Boolean italic) {
        return new Style(color, bold, italic, obfuscated);
    }

    public Style m_178524_(Boolean obfuscated) {
        return new Style(color, bold, italic, obfuscated);
    }
}
