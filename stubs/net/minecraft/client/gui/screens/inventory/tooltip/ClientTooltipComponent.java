// Stand-in for Minecraft's ClientTooltipComponent: one tooltip line as the client draws it; made from a TooltipComponent by the factories registered with Forge.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.client.gui.ClientTooltipComponentManager;
import org.joml.Matrix4f;

public interface ClientTooltipComponent {
    static ClientTooltipComponent m_169948_(TooltipComponent component) {
        // Bundle tooltips, which Minecraft handles itself, get no special case here.
        ClientTooltipComponent client = ClientTooltipComponentManager.createClientTooltipComponent(component);
        if (client == null) {
            throw new IllegalArgumentException("Unknown TooltipComponent");
        }
        return client;
    }

    int m_142103_();

    int m_142069_(Font font);

    default void m_142440_(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource bufferSource) {
    }
}
