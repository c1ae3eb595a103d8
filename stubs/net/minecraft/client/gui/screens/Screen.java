// Stand-in for Minecraft's Screen: only the type an editor screen is passed as; nothing is shown.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
