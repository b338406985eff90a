/*
 * Holds the mod's saved data: the fight mode, plus a map from player UUID to the monster type id
 * that player chose as race. get always loads or creates the instance stored with the overworld
 * under 'hostileffa', so every dimension shares one object. fromNbt and method_75 convert between
 * this object and NBT. Each setter calls method_80 after it changes data.
 */
package de.priberex.hostileffa;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class HostileFfaState extends class_18 {
    private static final String SAVE_ID = "hostileffa";

    public enum FightMode {
        ALL,
        SPECIES;

        /**
         * Any value other than 'species', ignoring case, maps to ALL, so unrecognised saved text
         * falls back to the default mode.
         */
        public static FightMode fromString(String value) {
            return "species".equalsIgnoreCase(value) ? SPECIES : ALL;
        }

        public String asString() {
            return this == SPECIES ? "species" : "all";
        }
    }

    private FightMode fightMode = FightMode.ALL;
    private final Map<UUID, class_2960> playerRaces = new HashMap<>();

    /**
     * The world argument is only used to reach the server; the state always comes from the
     * overworld's storage, so calls from any dimension return the same instance.
     */
    public static HostileFfaState get(class_3218 world) {
        MinecraftServer server = world.method_8503();
        class_3218 overworld = server.method_30002();
        return overworld.method_17983().method_17924(
            HostileFfaState::fromNbt,
            HostileFfaState::new,
            SAVE_ID
        );
    }

    public static HostileFfaState fromNbt(class_2487 nbt) {
        HostileFfaState state = new HostileFfaState();
        state.fightMode = FightMode.fromString(nbt.method_10558("FightMode"));

        class_2487 races = nbt.method_10562("PlayerRaces");
        // Each key should be a UUID string; a key UUID.fromString rejects throws
        // IllegalArgumentException, and only that entry is dropped. An entry whose id parses to
        // null is also skipped.
        for (String key : races.method_10541()) {
            try {
                UUID uuid = UUID.fromString(key);
                class_2960 id = class_2960.method_12829(races.method_10558(key));
                if (id != null) {
                    state.playerRaces.put(uuid, id);
                }
            } catch (IllegalArgumentException ignored) {
                // invalid player entry
            }
        }

        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        nbt.method_10582("FightMode", fightMode.asString());

        // Races go into a nested compound keyed by UUID string, which is the layout fromNbt reads
        // back.
        class_2487 races = new class_2487();
        for (Map.Entry<UUID, class_2960> entry : playerRaces.entrySet()) {
            races.method_10582(entry.getKey().toString(), entry.getValue().toString());
        }

        nbt.method_10566("PlayerRaces", races);
        return nbt;
    }

    public FightMode getFightMode() {
        return fightMode;
    }

    public void setFightMode(FightMode fightMode) {
        // Setting the current mode again returns early, so no change is recorded.
        if (this.fightMode == fightMode) {
            return;
        }

        this.fightMode = fightMode;
        this.method_80();
    }

    public class_2960 getPlayerRace(UUID playerUuid) {
        return playerRaces.get(playerUuid);
    }

    public void setPlayerRace(UUID playerUuid, class_2960 entityTypeId) {
        playerRaces.put(playerUuid, entityTypeId);
        this.method_80();
    }

    public void clearPlayerRace(UUID playerUuid) {
        // remove returns null when no race was stored, so nothing is recorded in that case.
        if (playerRaces.remove(playerUuid) != null) {
            this.method_80();
        }
    }
}
