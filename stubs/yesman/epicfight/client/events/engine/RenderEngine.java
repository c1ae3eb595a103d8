// Stand-in for Epic Fight's RenderEngine: the item renderers; no item has one of its own here, so every item gets the base renderer, which has no trail.
package yesman.epicfight.client.events.engine;

import net.minecraft.world.item.ItemStack;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public class RenderEngine {
    private final RenderItemBase baseRenderer = new RenderItemBase(null);

    public RenderItemBase getItemRenderer(ItemStack stack) {
        return baseRenderer;
    }
}
