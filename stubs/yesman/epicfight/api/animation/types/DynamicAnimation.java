// Stand-in for Epic Fight's DynamicAnimation: the base of every animation an animation player can run.
package yesman.epicfight.api.animation.types;

public class DynamicAnimation {
}
