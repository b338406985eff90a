// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): saved data by id, read
// from the world's data folder once per server and written back when dirty.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Path folder;
    private final Map<String, class_18> loaded = new HashMap<>();

    class_26(Path folder) {
        this.folder = folder;
    }

    public <T extends class_18> T method_17924(Function<class_2487, T> fromNbt, Supplier<T> create, String id) {
        @SuppressWarnings("unchecked")
        T state = (T) loaded.get(id);
        if (state == null) {
            // Files are JSON named by id here; Minecraft keeps NBT .dat files.
            Path file = folder.resolve(id + ".json");
            state = Files.exists(file) ? fromNbt.apply(new class_2487(readJson(file, JsonObject.class))) : create.get();
            loaded.put(id, state);
        }
        return state;
    }

    void save() {
        for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
            if (entry.getValue().dirty) {
                writeJson(folder.resolve(entry.getKey() + ".json"), entry.getValue().method_75(new class_2487()).json);
                entry.getValue().dirty = false;
            }
        }
    }

    /** Reads a JSON file of the world folder. */
    static <T extends JsonElement> T readJson(Path file, Class<T> type) {
        try (Reader reader = Files.newBufferedReader(file)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes a JSON file of the world folder, creating its folder first. */
    static void writeJson(Path file, JsonElement json) {
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new Gson().toJson(json, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
