// Stand-in for Minecraft's ServerWorld (intermediary class_3218): ticks its entities and keeps
// them, with its saved data, in the world folder.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final class_26 savedData;
    private final Path entityFile;

    public class_3218(MinecraftServer server, Path folder) {
        super(server);
        this.savedData = new class_26(folder.resolve("data"));
        this.entityFile = folder.resolve("entities.json");
        loadEntities();
    }

    public class_26 method_17983() {
        return savedData;
    }

    void tick() {
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (!entity.removed) {
                entity.field_6012++;
                if (entity instanceof class_1308 mob) {
                    mob.serverTick();
                }
            }
        }
        entities.removeIf(entity -> entity.removed);
    }

    /** Writes the dirty saved data and every entity but the players. */
    public void save() {
        savedData.save();
        JsonArray list = new JsonArray();
        for (class_1297 entity : entities) {
            // Only living non-players are written, with type, UUID, position and health, while the
            // real world stores every non-player entity with its full data.
            if (!(entity instanceof class_1657) && entity instanceof class_1309 living) {
                JsonObject json = new JsonObject();
                json.addProperty("type", class_7923.field_41177.method_10221(entity.method_5864()).toString());
                json.addProperty("uuid", entity.uuid.toString());
                json.addProperty("x", entity.x);
                json.addProperty("y", entity.y);
                json.addProperty("z", entity.z);
                json.addProperty("health", living.health);
                list.add(json);
            }
        }
        class_26.writeJson(entityFile, list);
    }

    private void loadEntities() {
        if (!Files.exists(entityFile)) {
            return;
        }
        for (JsonElement element : class_26.readJson(entityFile, JsonArray.class)) {
            JsonObject json = element.getAsJsonObject();
            class_1309 living = (class_1309) class_7923.field_41177.method_10223(class_2960.method_12829(json.get("type").getAsString())).create(this);
            living.uuid = UUID.fromString(json.get("uuid").getAsString());
            living.setPos(json.get("x").getAsDouble(), json.get("y").getAsDouble(), json.get("z").getAsDouble());
            living.health = json.get("health").getAsFloat();
            add(living);
        }
    }
}
