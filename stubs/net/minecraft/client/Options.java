// Stand-in for Minecraft's Options: the client settings the mod reads or adds to (the hide-GUI toggle, F1, and the key bindings).
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    /**
     * Empty here; Minecraft's array starts with the vanilla key bindings.
     */
    public KeyMapping[] f_92059_ = new KeyMapping[0];
}
