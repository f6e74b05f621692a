// Stand-in for Minecraft's Holder: a value, with the registry key it was registered under when it has one.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {

    T value();

    boolean isBound();

    Optional<ResourceKey<T>> unwrapKey();

    static <T> Holder<T> direct(T value) {
        return of(null, value);
    }

    static <T> Holder<T> of(ResourceKey<T> key, T value) {
        return new Holder<>() {
            public T value() { return value; }
            public boolean isBound() { return value != null; }
            public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
        };
    }
}
