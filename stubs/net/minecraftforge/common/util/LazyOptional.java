// Stand-in for Forge's LazyOptional: an optional value as Forge's capability lookups return it.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Holds its value outright; Forge's LazyOptional resolves it lazily from a supplier and can be
 * invalidated.
 */
public final class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);

    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> ofNullable(T value) {
        return value == null ? (LazyOptional<T>) EMPTY : new LazyOptional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return value == null ? ofNullable(null) : ofNullable(mapper.apply(value));
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
