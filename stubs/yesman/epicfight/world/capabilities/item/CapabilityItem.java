// Stand-in for Epic Fight's CapabilityItem: what Epic Fight knows of a held item; EMPTY is an item it knows nothing of.
package yesman.epicfight.world.capabilities.item;

public class CapabilityItem {
    public static final CapabilityItem EMPTY = new CapabilityItem();
}
