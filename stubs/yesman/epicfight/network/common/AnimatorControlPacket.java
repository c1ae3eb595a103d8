// Stand-in for Epic Fight's AnimatorControlPacket: an animator command for an entity (play or stop an animation), as the server sends it to the players tracking the entity.
package yesman.epicfight.network.common;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public record AnimatorControlPacket(Action action, AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
    public enum Action {
        PLAY,
        STOP
    }
}
