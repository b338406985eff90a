// Stand-in for Minecraft's Registries (intermediary class_7923): the entity types of this small
// world, the vanilla monsters and a few other mobs.
package net.minecraft;

import java.util.function.BiFunction;

public final class class_7923 {
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>();

    static {
        // Minecraft's entity type registry holds every vanilla entity type, while this stub
        // registers only these monsters and the five types below.
        String monsters = "zombie husk drowned zombie_villager zombified_piglin zoglin skeleton stray wither_skeleton creeper"
                + " spider cave_spider blaze ghast phantom wither witch enderman elder_guardian guardian shulker ravager piglin"
                + " piglin_brute hoglin slime magma_cube pillager vindicator evoker illusioner warden silverfish endermite vex";
        for (String path : monsters.split(" ")) {
            register(path, class_1311.field_6302, class_1308::new);
        }
        register("player", class_1311.field_17715, null);
        register("villager", class_1311.field_17715, class_1646::new);
        register("iron_golem", class_1311.field_17715, class_1439::new);
        register("cow", class_1311.field_6294, class_1308::new);
        register("pig", class_1311.field_6294, class_1308::new);
    }

    private class_7923() {
    }

    private static <T extends class_1297> void register(String path, class_1311 group, BiFunction<class_1299<T>, class_1937, T> factory) {
        field_41177.register(class_2960.method_12829(path), new class_1299<>(class_2960.displayName(path), group, factory));
    }
}
