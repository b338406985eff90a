// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): a named living entity with a
// game mode.
package net.minecraft;

public class class_1657 extends class_1309 {
    final String name;
    String gameMode = "survival";

    public class_1657(class_1299<?> type, class_1937 world, String name) {
        super(type, world);
        this.name = name;
    }

    public boolean method_7337() {
        return gameMode.equals("creative");
    }

    @Override
    public boolean method_7325() {
        return gameMode.equals("spectator");
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    @Override
    public String toString() {
        return super.toString() + " " + name + " " + gameMode + " hands=" + mainHand + "/" + offHand;
    }
}
