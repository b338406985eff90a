// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player on the server,
// whose messages the console prints.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_3222 extends class_1657 {
    int permissionLevel;

    public class_3222(class_3218 world, String name) {
        super(class_7923.field_41177.method_10223(class_2960.method_12829("player")), world, name);
        // The offline-mode UUID, so a player keeps it across restarts.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        method_37908().method_8503().print("[" + name + "] " + message.getString());
    }
}
