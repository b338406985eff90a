// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item and a count.
package net.minecraft;

public class class_1799 {
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_31574(class_1792 item) {
        return count > 0 && this.item == item;
    }

    public void method_7934(int amount) {
        count = Math.max(0, count - amount);
    }

    public class_2561 method_7964() {
        // Ignores any custom name, which the real class would return first.
        return class_2561.method_43470(item.name);
    }

    @Override
    public String toString() {
        return count > 0 ? count + " " + item.name : "empty";
    }
}
