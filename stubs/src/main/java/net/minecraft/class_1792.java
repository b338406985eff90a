// Stand-in for Minecraft's Item (intermediary class_1792).
package net.minecraft;

public class class_1792 {
    final String name;

    class_1792(String name) {
        this.name = name;
    }
}
