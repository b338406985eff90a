// Stand-in for the dedicated server's console: starts the server on a world folder and reads
// console lines (a person or a script) until "stop" or the end of input, then saves. The lines
// it takes are listed in the README.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.server.MinecraftServer;

public final class ServerConsole {
    private ServerConsole() {
    }

    public static void run(Path worldFolder, BufferedReader input, PrintStream out) throws IOException {
        MinecraftServer server = new MinecraftServer(worldFolder, out);
        class_3218 world = server.method_30002();
        class_3222 player = null;
        out.println("Server started");
        // At the end of input this stub stops and saves, whereas the dedicated server keeps
        // running when its console input closes.
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            String[] word = line.trim().split(" +");
            try {
                switch (word[0]) {
                    case "" -> { }
                    case "join" -> player = join(world, word);
                    case "gamemode" -> player.gameMode = word[1];
                    case "tp" -> player.setPos(number(word[1]), number(word[2]), number(word[3]));
                    case "spawn" -> {
                        class_1297 entity = class_7923.field_41177.method_10223(class_2960.method_12829(word[1])).create(world);
                        entity.setPos(number(word[2]), number(word[3]), number(word[4]));
                        world.add(entity);
                        out.println("Spawned " + entity);
                    }
                    case "give" -> {
                        class_1799 stack = new class_1799(class_1802.BY_ID.get(word[1]), word.length > 2 ? Integer.parseInt(word[2]) : 1);
                        if (word.length > 3 && word[3].equals("offhand")) {
                            player.offHand = stack;
                        } else {
                            player.mainHand = stack;
                        }
                    }
                    case "use" -> {
                        class_1269 result = class_1269.field_5811;
                        for (class_1268 hand : class_1268.values()) {
                            if (result == class_1269.field_5811) {
                                result = UseEntityCallback.EVENT.invoker().interact(player, world, hand, world.byId(word[1]), new class_3966());
                            }
                        }
                        out.println("use: " + (result == class_1269.field_5811 ? "pass" : "success"));
                    }
                    case "hit" -> out.println("hurt: " + ((class_1309) world.byId(word[1])).method_5643(new class_1282(player), 1.0F));
                    case "shoot" -> out.println("hurt: " + ((class_1309) world.byId(word[2]))
                            .method_5643(new class_1282(world.byId(word[1])), 1.0F));
                    case "target" -> {
                        class_1308 mob = (class_1308) world.byId(word[1]);
                        mob.method_5980((class_1309) world.byId(word[2]));
                        out.println(mob);
                    }
                    case "attack" -> out.println("attacked: " + ((class_1308) world.byId(word[1]))
                            .method_6121(world.byId(word[2])));
                    case "tick" -> {
                        for (int n = word.length > 1 ? Integer.parseInt(word[1]) : 1; n > 0; n--) {
                            world.tick();
                        }
                    }
                    case "list" -> world.entities.forEach(out::println);
                    case "complete" -> out.println("suggestions: " + String.join(" ", server.getCommandDispatcher()
                            .getCompletionSuggestions(line.substring(line.indexOf('/') + 1), new class_2168(server, player)).getList()));
                    default -> {
                        // The dedicated server runs every console line as a command, the leading
                        // slash optional, with the server as its source; here only a line starting
                        // with a slash reaches the dispatcher, with a source built from the
                        // current player.
                        if (!word[0].startsWith("/")) {
                            throw new IllegalArgumentException("Unknown console line: " + line);
                        }
                        class_2168 source = new class_2168(server, player);
                        try {
                            out.println("result: " + server.getCommandDispatcher().execute(line.trim().substring(1), source));
                        } catch (CommandSyntaxException e) {
                            source.method_9213(class_2561.method_43470(e.getMessage()));
                        }
                    }
                }
            } catch (CommandSyntaxException | RuntimeException e) {
                out.println("Error: " + e);
            }
        }
        world.save();
        out.println("Saved, server stopped");
    }

    /** Adds the named player, or switches to one already online; a level given sets its permission level. */
    private static class_3222 join(class_3218 world, String[] word) {
        class_3222 player = null;
        for (class_1297 entity : world.entities) {
            if (entity instanceof class_3222 online && online.name.equals(word[1])) {
                player = online;
            }
        }
        if (player == null) {
            player = new class_3222(world, word[1]);
            world.add(player);
        }
        if (word.length > 2) {
            player.permissionLevel = Integer.parseInt(word[2]);
        }
        world.method_8503().print(word[1] + " is playing (#" + player.id + ")");
        return player;
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }
}
