// Stand-in for Minecraft's KeyMapping (with Forge's conflict context): a named key binding with a count of clicks not yet consumed; a run raises the count with click().
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final IKeyConflictContext keyConflictContext;
    private final InputConstants.Key key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode, String category) {
        // Minecraft also indexes each new mapping by name and key; this stub does not.
        this.name = name;
        this.keyConflictContext = keyConflictContext;
        this.key = type.m_84895_(keyCode);
        this.category = category;
    }

    public Component m_90863_() {
        return key.m_84875_();
    }

    /** One press of the key, as Minecraft counts it when the key goes down. */
    public void click() {
        clickCount++;
    }

    /** Takes one pending click, if any. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    @Override
    public String toString() {
        return name + " (" + key + ", " + keyConflictContext + ", " + category + ")";
    }
}
