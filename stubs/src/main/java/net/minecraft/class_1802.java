// Stand-in for Minecraft's Items (intermediary class_1802): the items this small world knows.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1802 {
    static final Map<String, class_1792> BY_ID = new HashMap<>();
    public static final class_1792 field_8511 = register("rotten_flesh");
    public static final class_1792 field_8606 = register("bone");
    public static final class_1792 field_8054 = register("gunpowder");
    public static final class_1792 field_8276 = register("string");
    public static final class_1792 field_8894 = register("blaze_rod");
    public static final class_1792 field_8070 = register("ghast_tear");
    public static final class_1792 field_8614 = register("phantom_membrane");
    public static final class_1792 field_8137 = register("nether_star");
    public static final class_1792 field_8725 = register("redstone");
    public static final class_1792 field_8634 = register("ender_pearl");
    public static final class_1792 field_8662 = register("prismarine_shard");
    public static final class_1792 field_8815 = register("shulker_shell");
    public static final class_1792 field_8175 = register("saddle");
    public static final class_1792 field_8845 = register("golden_sword");
    public static final class_1792 field_8825 = register("golden_axe");
    public static final class_1792 field_8389 = register("porkchop");
    public static final class_1792 field_8777 = register("slime_ball");
    public static final class_1792 field_8135 = register("magma_cream");
    public static final class_1792 field_8399 = register("crossbow");
    public static final class_1792 field_8687 = register("emerald");
    public static final class_1792 field_8288 = register("totem_of_undying");
    public static final class_1792 field_8102 = register("bow");
    public static final class_1792 field_37525 = register("sculk_catalyst");

    private class_1802() {
    }

    /**
     * Items go only into BY_ID, keyed by bare path and not into a registry, and take a display
     * name built from the path, as "rotten_flesh" gives "Rotten Flesh", where the real game uses
     * translated names.
     */
    private static class_1792 register(String path) {
        class_1792 item = new class_1792(class_2960.displayName(path));
        BY_ID.put(path, item);
        return item;
    }
}
