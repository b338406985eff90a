// Stand-in for Minecraft's EntityType (intermediary class_1299): display name, spawn group and how
// to create one.
package net.minecraft;

import java.util.function.BiFunction;

public final class class_1299<T extends class_1297> {
    final String name;
    private final class_1311 spawnGroup;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    class_1299(String name, class_1311 spawnGroup, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.name = name;
        this.spawnGroup = spawnGroup;
        this.factory = factory;
    }

    public class_1311 method_5891() {
        return spawnGroup;
    }

    /** Null for types that cannot be spawned, such as the player. */
    T create(class_1937 world) {
        return factory == null ? null : factory.apply(this, world);
    }
}
