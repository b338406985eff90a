/*
 * Holds the mod's saved data for the whole server: the fight mode, each player's chosen mob type,
 * alliances between mob types, per-player army orders and stay spots, and per-mob owners,
 * commanders, orders and stay spots. get always fetches the instance kept with the overworld, so
 * every dimension reads and writes the same maps. fromNbt rebuilds the maps key by key, and
 * method_75 writes them back under the same keys. Mutators call method_80, some always and others
 * only when a map actually changed. Alliances are sorted 'a|b' strings that areAllied walks as a
 * graph, while ownership and individual orders are keyed by mob UUID.
 */
package de.priberex.hostileffa;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class HostileFfaState extends class_18 {
    /**
     * get and the storage look the data up by this name.
     */
    private static final String SAVE_ID = "hostileffa";

    /**
     * How far type-based friendship reaches in MobWarRules: VANILLA ignores player races and type
     * alliances so only shared ownership protects, ALL uses races and alliances, and SPECIES also
     * treats two mobs of the same type as friends.
     */
    public enum FightMode {
        ALL,
        SPECIES,
        VANILLA;

        /**
         * Case is ignored and normal is a second spelling of VANILLA; any other text yields ALL,
         * so an unrecognised saved value loads as ALL.
         */
        public static FightMode fromString(String value) {
            if ("species".equalsIgnoreCase(value)) {
                return SPECIES;
            }
            if ("vanilla".equalsIgnoreCase(value) || "normal".equalsIgnoreCase(value)) {
                return VANILLA;
            }
            return ALL;
        }

        /**
         * Gives the lower-case form that fromString reads back, so saving and reloading keeps the
         * same mode.
         */
        public String asString() {
            return switch (this) {
                case ALL -> "all";
                case SPECIES -> "species";
                case VANILLA -> "vanilla";
            };
        }
    }

    public enum ArmyOrder {
        ROAM,
        FOLLOW,
        STAY;

        /**
         * Any text other than follow or stay yields ROAM.
         */
        public static ArmyOrder fromString(String value) {
            if ("follow".equalsIgnoreCase(value)) {
                return FOLLOW;
            }
            if ("stay".equalsIgnoreCase(value)) {
                return STAY;
            }
            return ROAM;
        }

        public String asString() {
            return this.name().toLowerCase();
        }
    }

    private FightMode fightMode = FightMode.ALL;
    /**
     * Mob type id picked by each player; isTypeOnPlayerSide compares mob types against it.
     */
    private final Map<UUID, class_2960> playerRaces = new HashMap<>();
    /**
     * Each alliance is one allianceKey string, so a pair is stored once whichever order it was
     * given in.
     */
    private final Set<String> alliances = new HashSet<>();
    /**
     * Per-player army order; getArmyOrder treats a missing entry as ROAM.
     */
    private final Map<UUID, ArmyOrder> armyOrders = new HashMap<>();
    /**
     * Player stay spots; setArmyOrder drops an entry when the order is not STAY.
     */
    private final Map<UUID, class_2338> stayPositions = new HashMap<>();
    /**
     * Orders given to single mobs, with the player who gave each kept in mobCommanders and any
     * STAY spot in mobStayPositions.
     */
    private final Map<UUID, ArmyOrder> mobOrders = new HashMap<>();
    private final Map<UUID, UUID> mobCommanders = new HashMap<>();
    private final Map<UUID, class_2338> mobStayPositions = new HashMap<>();
    /**
     * Owner of each recruited mob; isMobOwnedBy, arePersonalAllies and countOwnedMobs read only
     * this map, not mobCommanders.
     */
    private final Map<UUID, UUID> mobOwners = new HashMap<>();

    public static HostileFfaState get(class_3218 world) {
        MinecraftServer server = world.method_8503();
        // The overworld is used whatever world is passed, so all dimensions share one instance.
        class_3218 overworld = server.method_30002();
        // Loads with fromNbt when data exists under SAVE_ID, otherwise starts from an empty state
        // built by the constructor.
        return overworld.method_17983().method_17924(HostileFfaState::fromNbt, HostileFfaState::new, SAVE_ID);
    }

    /**
     * Rebuilds each section separately; an entry whose key or value is not a valid UUID makes
     * UUID.fromString throw IllegalArgumentException, and only that entry is skipped, not the
     * whole load.
     */
    public static HostileFfaState fromNbt(class_2487 nbt) {
        HostileFfaState state = new HostileFfaState();
        state.fightMode = FightMode.fromString(nbt.method_10558("FightMode"));

        class_2487 races = nbt.method_10562("PlayerRaces");
        for (String key : races.method_10541()) {
            try {
                UUID uuid = UUID.fromString(key);
                class_2960 id = class_2960.method_12829(races.method_10558(key));
                // An id that comes back null is dropped instead of stored.
                if (id != null) {
                    state.playerRaces.put(uuid, id);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }

        // Alliances sit in flat keys Alliance0 to Alliance(n-1) next to their count, as method_75
        // writes them.
        int allianceCount = nbt.method_10550("AllianceCount");
        for (int i = 0; i < allianceCount; i++) {
            String value = nbt.method_10558("Alliance" + i);
            // Only values with the '|' separator are kept, since areAllied splits each pair on it.
            if (!value.isBlank() && value.contains("|")) {
                state.alliances.add(value);
            }
        }

        class_2487 orders = nbt.method_10562("ArmyOrders");
        for (String key : orders.method_10541()) {
            try {
                UUID uuid = UUID.fromString(key);
                state.armyOrders.put(uuid, ArmyOrder.fromString(orders.method_10558(key)));
            } catch (IllegalArgumentException ignored) {
            }
        }

        class_2487 stay = nbt.method_10562("StayPositions");
        for (String key : stay.method_10541()) {
            try {
                UUID uuid = UUID.fromString(key);
                class_2338 pos = parseBlockPos(stay.method_10558(key));
                // A malformed position gives null from parseBlockPos and the entry is dropped.
                if (pos != null) {
                    state.stayPositions.put(uuid, pos);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }

        class_2487 individualOrders = nbt.method_10562("MobOrders");
        for (String key : individualOrders.method_10541()) {
            try {
                UUID mobUuid = UUID.fromString(key);
                state.mobOrders.put(mobUuid, ArmyOrder.fromString(individualOrders.method_10558(key)));
            } catch (IllegalArgumentException ignored) {
            }
        }

        class_2487 individualCommanders = nbt.method_10562("MobCommanders");
        for (String key : individualCommanders.method_10541()) {
            try {
                UUID mobUuid = UUID.fromString(key);
                // A commander value that is not a UUID throws too, dropping the whole entry.
                UUID commanderUuid = UUID.fromString(individualCommanders.method_10558(key));
                state.mobCommanders.put(mobUuid, commanderUuid);
            } catch (IllegalArgumentException ignored) {
            }
        }

        class_2487 individualStay = nbt.method_10562("MobStayPositions");
        for (String key : individualStay.method_10541()) {
            try {
                UUID mobUuid = UUID.fromString(key);
                class_2338 pos = parseBlockPos(individualStay.method_10558(key));
                if (pos != null) {
                    state.mobStayPositions.put(mobUuid, pos);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }

        class_2487 owners = nbt.method_10562("MobOwners");
        for (String key : owners.method_10541()) {
            try {
                UUID mobUuid = UUID.fromString(key);
                UUID ownerUuid = UUID.fromString(owners.method_10558(key));
                state.mobOwners.put(mobUuid, ownerUuid);
            } catch (IllegalArgumentException ignored) {
            }
        }

        // When no owners were stored but commanders were, each commanded mob takes its commander
        // as owner, so those mobs still count for isMobOwnedBy and arePersonalAllies.
        if (state.mobOwners.isEmpty() && !state.mobCommanders.isEmpty()) {
            state.mobOwners.putAll(state.mobCommanders);
        }

        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        nbt.method_10582("FightMode", fightMode.asString());

        class_2487 races = new class_2487();
        for (Map.Entry<UUID, class_2960> entry : playerRaces.entrySet()) {
            races.method_10582(entry.getKey().toString(), entry.getValue().toString());
        }
        nbt.method_10566("PlayerRaces", races);

        // Sorting means the same set of alliances always lands on the same AllianceN keys.
        List<String> sortedAlliances = new ArrayList<>(alliances);
        sortedAlliances.sort(String::compareTo);
        nbt.method_10569("AllianceCount", sortedAlliances.size());
        for (int i = 0; i < sortedAlliances.size(); i++) {
            nbt.method_10582("Alliance" + i, sortedAlliances.get(i));
        }

        class_2487 orders = new class_2487();
        for (Map.Entry<UUID, ArmyOrder> entry : armyOrders.entrySet()) {
            orders.method_10582(entry.getKey().toString(), entry.getValue().asString());
        }
        nbt.method_10566("ArmyOrders", orders);

        class_2487 stay = new class_2487();
        for (Map.Entry<UUID, class_2338> entry : stayPositions.entrySet()) {
            stay.method_10582(entry.getKey().toString(), serializeBlockPos(entry.getValue()));
        }
        nbt.method_10566("StayPositions", stay);

        class_2487 individualOrders = new class_2487();
        for (Map.Entry<UUID, ArmyOrder> entry : mobOrders.entrySet()) {
            individualOrders.method_10582(entry.getKey().toString(), entry.getValue().asString());
        }
        nbt.method_10566("MobOrders", individualOrders);

        class_2487 individualCommanders = new class_2487();
        for (Map.Entry<UUID, UUID> entry : mobCommanders.entrySet()) {
            individualCommanders.method_10582(entry.getKey().toString(), entry.getValue().toString());
        }
        nbt.method_10566("MobCommanders", individualCommanders);

        class_2487 individualStay = new class_2487();
        for (Map.Entry<UUID, class_2338> entry : mobStayPositions.entrySet()) {
            individualStay.method_10582(entry.getKey().toString(), serializeBlockPos(entry.getValue()));
        }
        nbt.method_10566("MobStayPositions", individualStay);

        class_2487 owners = new class_2487();
        for (Map.Entry<UUID, UUID> entry : mobOwners.entrySet()) {
            owners.method_10582(entry.getKey().toString(), entry.getValue().toString());
        }
        nbt.method_10566("MobOwners", owners);

        return nbt;
    }

    public FightMode getFightMode() {
        return this.fightMode;
    }

    public void setFightMode(FightMode fightMode) {
        // Nothing is marked when the mode is unchanged.
        if (this.fightMode != fightMode) {
            this.fightMode = fightMode;
            this.method_80();
        }
    }

    public class_2960 getPlayerRace(UUID playerUuid) {
        return this.playerRaces.get(playerUuid);
    }

    /**
     * Replaces any earlier race and always calls method_80.
     */
    public void setPlayerRace(UUID playerUuid, class_2960 entityTypeId) {
        this.playerRaces.put(playerUuid, entityTypeId);
        this.method_80();
    }

    public void clearPlayerRace(UUID playerUuid) {
        if (this.playerRaces.remove(playerUuid) != null) {
            this.method_80();
        }
    }

    /**
     * Returns false and marks nothing if the pair is already allied; the two ids may come in
     * either order.
     */
    public boolean addAlliance(class_2960 first, class_2960 second) {
        boolean changed = this.alliances.add(allianceKey(first, second));
        if (changed) {
            this.method_80();
        }
        return changed;
    }

    public boolean removeAlliance(class_2960 first, class_2960 second) {
        boolean changed = this.alliances.remove(allianceKey(first, second));
        if (changed) {
            this.method_80();
        }
        return changed;
    }

    /**
     * A sorted copy, so callers cannot change the stored set through it.
     */
    public List<String> getAllianceList() {
        List<String> result = new ArrayList<>(this.alliances);
        result.sort(String::compareTo);
        return result;
    }

    /**
     * A type counts as allied with itself only if that self-pair was added; two different types
     * are allied when any chain of pairs links them.
     */
    public boolean areAllied(class_2960 first, class_2960 second) {
        if (first == null || second == null) {
            return false;
        }
        if (first.equals(second)) {
            return this.alliances.contains(allianceKey(first, second));
        }

        // Breadth-first search over alliance pairs, so alliances are transitive
        String start = first.toString();
        String goal = second.toString();
        Queue<String> queue = new ArrayDeque<>();
        Set<String> visited = new HashSet<>();
        queue.add(start);
        visited.add(start);

        while (!queue.isEmpty()) {
            String current = queue.remove();
            // Each step scans all pairs, so the cost grows with the types reached times the
            // alliances stored.
            for (String pair : this.alliances) {
                String[] parts = pair.split("\\|", 2);
                if (parts.length != 2) {
                    continue;
                }

                // Takes the other end of a pair touching current, e.g. current minecraft:skeleton
                // and pair minecraft:skeleton|minecraft:zombie give minecraft:zombie.
                String next = null;
                if (parts[0].equals(current)) {
                    next = parts[1];
                } else if (parts[1].equals(current)) {
                    next = parts[0];
                }
                if (next == null) {
                    continue;
                }
                if (next.equals(goal)) {
                    return true;
                }
                // visited keeps cycles such as a|b, b|c, c|a from looping forever; each type is
                // queued at most once.
                if (visited.add(next)) {
                    queue.add(next);
                }
            }
        }

        return false;
    }

    public boolean isTypeOnPlayerSide(UUID playerUuid, class_2960 mobType) {
        class_2960 playerRace = this.getPlayerRace(playerUuid);
        // A player with no race has no mob type on their side.
        if (playerRace == null || mobType == null) {
            return false;
        }
        // Equality is checked first because areAllied on equal ids needs an explicit self-pair; a
        // mob of the player's own race is on their side with no alliance at all.
        return playerRace.equals(mobType) || this.areAllied(playerRace, mobType);
    }

    public ArmyOrder getArmyOrder(UUID playerUuid) {
        return this.armyOrders.getOrDefault(playerUuid, ArmyOrder.ROAM);
    }

    /**
     * STAY with a null position keeps the player's earlier stay spot; any other order removes it.
     */
    public void setArmyOrder(UUID playerUuid, ArmyOrder order, class_2338 stayPosition) {
        this.armyOrders.put(playerUuid, order);
        if (order == ArmyOrder.STAY && stayPosition != null) {
            this.stayPositions.put(playerUuid, stayPosition.method_10062());
        } else if (order != ArmyOrder.STAY) {
            this.stayPositions.remove(playerUuid);
        }
        this.method_80();
    }

    public class_2338 getStayPosition(UUID playerUuid) {
        return this.stayPositions.get(playerUuid);
    }

    /**
     * Null means the mob has no individual order of its own.
     */
    public ArmyOrder getMobOrder(UUID mobUuid) {
        return this.mobOrders.get(mobUuid);
    }

    public UUID getMobCommander(UUID mobUuid) {
        return this.mobCommanders.get(mobUuid);
    }

    public class_2338 getMobStayPosition(UUID mobUuid) {
        return this.mobStayPositions.get(mobUuid);
    }

    /**
     * Unlike setArmyOrder, STAY with a null position removes the mob's earlier stay spot; the
     * commander is replaced whatever it was.
     */
    public void setMobOrder(UUID mobUuid, UUID commanderUuid, ArmyOrder order, class_2338 stayPosition) {
        this.mobOrders.put(mobUuid, order);
        this.mobCommanders.put(mobUuid, commanderUuid);
        if (order == ArmyOrder.STAY && stayPosition != null) {
            this.mobStayPositions.put(mobUuid, stayPosition.method_10062());
        } else {
            this.mobStayPositions.remove(mobUuid);
        }
        this.method_80();
    }

    /**
     * Ownership is left in place, so the mob stays recruited.
     */
    public void clearMobOrder(UUID mobUuid) {
        boolean changed = this.mobOrders.remove(mobUuid) != null;
        changed |= this.mobCommanders.remove(mobUuid) != null;
        changed |= this.mobStayPositions.remove(mobUuid) != null;
        if (changed) {
            this.method_80();
        }
    }

    public UUID getMobOwner(UUID mobUuid) {
        return this.mobOwners.get(mobUuid);
    }

    /**
     * False for any mob with no owner.
     */
    public boolean isMobOwnedBy(UUID mobUuid, UUID playerUuid) {
        UUID owner = this.mobOwners.get(mobUuid);
        return owner != null && owner.equals(playerUuid);
    }

    public boolean arePersonalAllies(UUID firstMobUuid, UUID secondMobUuid) {
        UUID firstOwner = this.mobOwners.get(firstMobUuid);
        UUID secondOwner = this.mobOwners.get(secondMobUuid);
        // Two mobs are personal allies only when both have an owner and it is the same player; an
        // unowned mob never is.
        return firstOwner != null && firstOwner.equals(secondOwner);
    }

    /**
     * The owner also becomes commander, and any old stay spot is dropped even when initialOrder is
     * STAY, so such a mob has no spot until setMobOrder gives one.
     */
    public void recruitMob(UUID mobUuid, UUID ownerUuid, ArmyOrder initialOrder) {
        this.mobOwners.put(mobUuid, ownerUuid);
        this.mobCommanders.put(mobUuid, ownerUuid);
        this.mobOrders.put(mobUuid, initialOrder);
        this.mobStayPositions.remove(mobUuid);
        this.method_80();
    }

    /**
     * Removes ownership along with the order data, unlike clearMobOrder.
     */
    public void releaseMob(UUID mobUuid) {
        boolean changed = this.mobOwners.remove(mobUuid) != null;
        changed |= this.mobOrders.remove(mobUuid) != null;
        changed |= this.mobCommanders.remove(mobUuid) != null;
        changed |= this.mobStayPositions.remove(mobUuid) != null;
        if (changed) {
            this.method_80();
        }
    }

    /**
     * ownerUuid must not be null because equals is called on it; the count comes from scanning
     * every owner entry.
     */
    public int countOwnedMobs(UUID ownerUuid) {
        int count = 0;
        for (UUID owner : this.mobOwners.values()) {
            if (ownerUuid.equals(owner)) {
                count++;
            }
        }
        return count;
    }

    /**
     * For each mob the player owns, drops its own order and stay spot and sets its commander back
     * to that player.
     */
    public void clearIndividualOrdersForOwner(UUID ownerUuid) {
        boolean changed = false;
        List<UUID> owned = new ArrayList<>();
        for (Map.Entry<UUID, UUID> entry : this.mobOwners.entrySet()) {
            if (ownerUuid.equals(entry.getValue())) {
                owned.add(entry.getKey());
            }
        }
        for (UUID mobUuid : owned) {
            changed |= this.mobOrders.remove(mobUuid) != null;
            changed |= this.mobStayPositions.remove(mobUuid) != null;
            this.mobCommanders.put(mobUuid, ownerUuid);
        }
        if (changed) {
            this.method_80();
        }
    }

    /**
     * Orders the two ids' text ascending, so (minecraft:zombie, minecraft:creeper) and the reverse
     * both give minecraft:creeper|minecraft:zombie.
     */
    private static String allianceKey(class_2960 first, class_2960 second) {
        String firstText = first.toString();
        String secondText = second.toString();
        if (firstText.compareTo(secondText) <= 0) {
            return firstText + "|" + secondText;
        }
        return secondText + "|" + firstText;
    }

    /**
     * Writes a position as x,y,z text, e.g. 10,64,-5, which parseBlockPos reads back.
     */
    private static String serializeBlockPos(class_2338 pos) {
        return pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260();
    }

    /**
     * Gives null instead of throwing unless the text is exactly three comma-separated integers;
     * '10,64' and '10,a,5' both give null.
     */
    private static class_2338 parseBlockPos(String raw) {
        try {
            String[] parts = raw.split(",");
            if (parts.length != 3) {
                return null;
            }
            return new class_2338(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
