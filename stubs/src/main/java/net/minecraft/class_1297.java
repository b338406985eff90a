// Stand-in for Minecraft's Entity (intermediary class_1297): identity, type, world, position,
// bounding box and removal.
package net.minecraft;

import java.util.Locale;
import java.util.UUID;

public class class_1297 {
    /** Age in ticks. */
    public int field_6012;
    private final class_1299<?> type;
    private final class_1937 world;
    UUID uuid = UUID.randomUUID();
    int id;
    double x;
    double y;
    double z;
    boolean removed;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public int method_5628() {
        return id;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_2561 method_5477() {
        // The name always comes from the type here; the real class returns a custom name first
        // when the entity has one.
        return class_2561.method_43470(type.name);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_238 method_5829() {
        // Every entity gets the same 0.6 by 1.8 box around its position here, whatever its type,
        // while the real class sizes the box from the entity's dimensions.
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public boolean method_7325() {
        return false;
    }

    void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves up to step blocks toward the point, halting keep blocks short; true while not there. */
    boolean moveToward(double tx, double ty, double tz, double step, double keep) {
        double dx = tx - x;
        double dy = ty - y;
        double dz = tz - z;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double move = Math.min(step, distance - keep);
        if (move > 0) {
            setPos(x + dx / distance * move, y + dy / distance * move, z + dz / distance * move);
        }
        return distance - keep > step;
    }

    static String format(double x, double y, double z) {
        return String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)", x, y, z);
    }

    @Override
    public String toString() {
        return "#" + id + " " + class_7923.field_41177.method_10221(type) + " " + format(x, y, z);
    }
}
