// Stand-in for Minecraft's MobEntity (intermediary class_1308): target, navigation, melee and the
// per-tick AI hook, whose only vanilla rule here is that a monster without a target takes the
// nearest player within 16 blocks who is neither creative nor spectator.
package net.minecraft;

public class class_1308 extends class_1309 {
    private static final double PLAYER_TARGET_RANGE = 16.0;
    private class_1309 target;
    private final class_1408 navigation = new class_1408(this);

    public class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1309 method_5968() {
        return target;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    public class_1408 method_5942() {
        return navigation;
    }

    /** No mob of this stand-in has its AI turned off. */
    public boolean method_5987() {
        return false;
    }

    /** Called when a mob is taken over: it stops its current path. */
    public void method_5971() {
        navigation.method_6340();
    }

    public boolean method_6121(class_1297 target) {
        // Every hit deals a fixed 2 damage here; Minecraft uses the mob's attack damage attribute.
        return target instanceof class_1309 living && living.method_5643(new class_1282(this), 2.0F);
    }

    /**
     * Minecraft leaves mobTick empty and picks targets through goals; this stub picks the nearest
     * player here.
     */
    protected void method_5958() {
        // One exit only, so hooks at the end of this method always run.
        if (target == null && method_5864().method_5891() == class_1311.field_6302) {
            class_1657 nearest = null;
            for (class_1657 player : method_37908().method_8390(class_1657.class, method_5829().method_1014(PLAYER_TARGET_RANGE),
                    player -> player.method_5805() && !player.method_7337() && !player.method_7325())) {
                if (method_5858(player) <= PLAYER_TARGET_RANGE * PLAYER_TARGET_RANGE
                        && (nearest == null || method_5858(player) < method_5858(nearest))) {
                    nearest = player;
                }
            }
            if (nearest != null) {
                method_5980(nearest);
            }
        }
    }

    /** One server tick: AI, then a step along the path or toward the target, then melee within 2 blocks. */
    void serverTick() {
        method_5958();
        class_1309 current = method_5968();
        boolean chasing = current != null && current.method_5805();
        if (navigation.active) {
            navigation.tick();
        } else if (chasing) {
            moveToward(current.x, current.y, current.z, 0.25, 1.5);
        }
        if (chasing && method_5858(current) <= 4.0) {
            method_6121(current);
        }
    }

    @Override
    public String toString() {
        return super.toString() + " target=" + (target == null ? "-" : "#" + target.id) + " nav=" + navigation;
    }
}
