// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, damage, death and the
// two hand stacks.
package net.minecraft;

public class class_1309 extends class_1297 {
    float health = 20.0F;
    class_1799 mainHand = new class_1799(null, 0);
    class_1799 offHand = new class_1799(null, 0);

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** Returns whether the entity was hurt; at zero health it dies. */
    public boolean method_5643(class_1282 source, float amount) {
        if (!method_5805()) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        if (health == 0.0F) {
            method_6078(source);
        }
        return true;
    }

    /** Death: the entity is removed from the world. */
    public void method_6078(class_1282 source) {
        // Removed at once here; Minecraft removes it after the death animation.
        removed = true;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    @Override
    public String toString() {
        return super.toString() + " health=" + health;
    }
}
