// Stand-in for Epic Fight's ClientAnimationProperties: the client-side animation properties the mod reads.
package yesman.epicfight.api.client.animation.property;

import java.util.List;

import yesman.epicfight.api.animation.property.AnimationProperty;

public final class ClientAnimationProperties {
    public static final AnimationProperty.StaticAnimationProperty<List<TrailInfo>> TRAIL_EFFECT = new AnimationProperty.StaticAnimationProperty<>("trail_effect");

    private ClientAnimationProperties() {
    }
}
