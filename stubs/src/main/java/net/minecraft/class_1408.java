// Stand-in for Minecraft's EntityNavigation (intermediary class_1408): heads for an entity or a
// point; the world moves the mob a step along it each tick.
package net.minecraft;

public class class_1408 {
    private static final double STEP_PER_SPEED = 0.25;
    private final class_1308 mob;
    private class_1297 entity;
    private double x;
    private double y;
    private double z;
    private double speed;
    boolean active;

    class_1408(class_1308 mob) {
        this.mob = mob;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        this.entity = entity;
        this.speed = speed;
        // Always true here; Minecraft returns false when no path is found.
        return active = true;
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        this.entity = null;
        this.x = x;
        this.y = y;
        this.z = z;
        this.speed = speed;
        return active = true;
    }

    public void method_6340() {
        active = false;
        entity = null;
    }

    /** A path to an entity ends one block short of it, a path to a point on it. */
    void tick() {
        if (entity != null) {
            x = entity.x;
            y = entity.y;
            z = entity.z;
        }
        if (!mob.moveToward(x, y, z, speed * STEP_PER_SPEED, entity != null ? 1.0 : 0.0)) {
            method_6340();
        }
    }

    @Override
    public String toString() {
        return !active ? "-" : entity != null ? "#" + entity.id : class_1297.format(x, y, z);
    }
}
