// Stand-in for Fabric Loader on a dedicated server: reads a mod's fabric.mod.json, hands its mixin
// configs to the real Mixin, loads the game and the mod through a class loader that runs every
// class through Mixin's transformer, calls the "main" entrypoints and starts the server console.
// Use: java -jar server.jar <world folder> <mod jar or classes folder>
package net.fabricmc.loader;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static final Set<String> MIXIN_CONFIGS = new HashSet<>();

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        run(Path.of(args[0]), Path.of(args[1]), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** One server run; a later run in the same JVM loads everything afresh, as a restart would. */
    public static synchronized void run(Path worldFolder, Path mod, BufferedReader input, PrintStream out) throws Exception {
        URL game = Launcher.class.getProtectionDomain().getCodeSource().getLocation();
        MixinClassLoader loader = new MixinClassLoader(new URL[] {mod.toUri().toURL(), game}, Launcher.class.getClassLoader());
        MixinService.loader = loader;
        JsonObject modJson;
        try (Reader reader = new InputStreamReader(loader.findResource("fabric.mod.json").openStream(), StandardCharsets.UTF_8)) {
            modJson = new Gson().fromJson(reader, JsonObject.class);
        }
        startMixin(modJson);
        // Only "main" entrypoints are run; Fabric Loader also runs "server" ones on a dedicated
        // server.
        for (JsonElement entrypoint : modJson.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            Object initializer = loader.loadClass(entrypoint.getAsString()).getConstructor().newInstance();
            initializer.getClass().getMethod("onInitialize").invoke(initializer);
        }
        loader.loadClass("net.minecraft.ServerConsole").getMethod("run", Path.class, BufferedReader.class, PrintStream.class)
                .invoke(null, worldFolder, input, out);
    }

    private static void startMixin(JsonObject modJson) throws ReflectiveOperationException {
        boolean first = MIXIN_CONFIGS.isEmpty();
        if (first) {
            MixinBootstrap.init();
        }
        for (JsonElement config : modJson.getAsJsonArray("mixins")) {
            if (MIXIN_CONFIGS.add(config.getAsString())) {
                Mixins.addConfiguration(config.getAsString());
            }
        }
        if (first) {
            // Not public in Mixin: the environment must reach DEFAULT before the first game class loads.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        }
    }
}
