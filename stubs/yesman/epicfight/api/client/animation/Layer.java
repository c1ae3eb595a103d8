// Stand-in for Epic Fight's Layer: one layer of a client animator, with its own animation player.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;

public class Layer {
    public final AnimationPlayer animationPlayer = new AnimationPlayer();
}
