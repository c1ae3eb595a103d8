// Stand-in for Epic Fight's AnimationParameters: up to ten values an animation event is fired with.
package yesman.epicfight.api.animation.property;

public record AnimationParameters<A, B, C, D, E, F, G, H, I, J>(A first, B second, C third, D fourth, E fifth, F sixth, G seventh, H eighth, I ninth, J tenth) {
    public static <A, B, C, D, E, F, G, H, I, J> AnimationParameters<A, B, C, D, E, F, G, H, I, J> empty() {
        return new AnimationParameters<>(null, null, null, null, null, null, null, null, null, null);
    }
}
