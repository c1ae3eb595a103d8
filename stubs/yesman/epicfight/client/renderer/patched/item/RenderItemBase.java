// Stand-in for Epic Fight's RenderItemBase: how an item is drawn in an Epic Fight hand, with the item's own trail, if it has one.
package yesman.epicfight.client.renderer.patched.item;

import yesman.epicfight.api.client.animation.property.TrailInfo;

public class RenderItemBase {
    private final TrailInfo trailInfo;

    public RenderItemBase(TrailInfo trailInfo) {
        this.trailInfo = trailInfo;
    }

    public TrailInfo trailInfo() {
        return trailInfo;
    }
}
