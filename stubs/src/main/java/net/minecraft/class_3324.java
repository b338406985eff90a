// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the players online, who are
// the players in the world.
package net.minecraft;

import java.util.UUID;

public class class_3324 {
    private final class_1937 world;

    public class_3324(class_1937 world) {
        this.world = world;
    }

    public class_3222 method_14602(UUID uuid) {
        // Scans only this one world, whereas Minecraft finds players in every dimension.
        for (class_1297 entity : world.entities) {
            if (entity instanceof class_3222 player && player.uuid.equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
