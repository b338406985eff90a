// Stand-in for Minecraft's dedicated server: one overworld in a world folder, its players and its
// commands, which Fabric API's CommandRegistrationCallback fills at start.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.PrintStream;
import java.nio.file.Path;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final PrintStream console;
    /**
     * Minecraft's server also loads the Nether and the End, while this stub holds this one world
     * only.
     */
    private final class_3218 overworld;
    private final class_3324 playerManager;
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();

    public MinecraftServer(Path worldFolder, PrintStream console) {
        this.console = console;
        this.overworld = new class_3218(this, worldFolder);
        this.playerManager = new class_3324(overworld);
        CommandRegistrationCallback.EVENT.invoker().register(commands, new class_7157(), class_2170.class_5364.field_25421);
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public boolean method_3816() {
        return true;
    }

    public CommandDispatcher<class_2168> getCommandDispatcher() {
        return commands;
    }

    public void print(String line) {
        console.println(line);
    }
}
