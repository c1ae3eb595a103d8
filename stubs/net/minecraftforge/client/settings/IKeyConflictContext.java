// Stand-in for Forge's IKeyConflictContext: when a key binding is in effect.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    /**
     * Forge's also has conflicts(other); this one has only isActive.
     */
    boolean isActive();
}
