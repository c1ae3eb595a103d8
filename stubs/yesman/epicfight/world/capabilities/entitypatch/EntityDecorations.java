// Stand-in for Epic Fight's EntityDecorations: what decorates an entity patch's effects; no decoration modifies a trail here, so a trail comes back as it was given.
package yesman.epicfight.world.capabilities.entitypatch;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class EntityDecorations {
    public TrailInfo getModifiedTrailInfo(TrailInfo trailInfo, CapabilityItem itemCapability) {
        return trailInfo;
    }
}
