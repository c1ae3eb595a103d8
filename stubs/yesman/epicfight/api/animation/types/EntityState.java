// Stand-in for Epic Fight's EntityState: what an entity patch may do now: its hurt level (0 free, 1 stunned, 2 knocked down) and whether an animation holds it.
package yesman.epicfight.api.animation.types;

public record EntityState(int hurtLevel, boolean inaction) {
}
