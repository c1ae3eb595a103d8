// Stand-in for Epic Fight's Factions: the side a mob patch fights for.
package yesman.epicfight.world.capabilities.entitypatch;

public enum Factions {
    NEUTRAL,
    UNDEAD
}
