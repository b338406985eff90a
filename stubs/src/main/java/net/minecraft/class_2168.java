// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, with
// which permission level; replies go to the player or the console.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;

    /** Without a player the source is the console, at the highest level. */
    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
        this.permissionLevel = player == null ? 4 : player.permissionLevel;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public class_3218 method_9225() {
        return player == null ? server.method_30002() : player.method_51469();
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored here; Minecraft also tells the other operators.
        send(feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        send("ERROR " + message.getString());
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    private void send(String message) {
        if (player == null) {
            server.print("[Server] " + message);
        } else {
            player.method_7353(class_2561.method_43470(message), false);
        }
    }
}
