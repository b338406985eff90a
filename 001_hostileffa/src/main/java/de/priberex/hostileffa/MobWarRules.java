/*
 * Decides who counts as friend or foe for hostile mobs, reading HostileFfaState. Ownership by a
 * player is checked first; unless the fight mode is VANILLA, player races and type alliances come
 * next, and in SPECIES mode a shared type as well. isFriendlyTarget sends player targets and mob
 * targets to separate rules, and isNormalBattleTarget builds on the mob rules. sharePlayerAttack
 * works the other way round: when a player hits something, that player's owned monsters nearby
 * turn on it unless the rules call it friendly.
 */
package de.priberex.hostileffa;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1439;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class MobWarRules {
    /**
     * Blocks added to each side of the player's bounding box when sharePlayerAttack gathers owned
     * mobs.
     */
    public static final double PLAYER_ATTACK_COMMAND_RANGE = 48.0D;

    private MobWarRules() {
    }

    public static boolean isMonster(class_1297 entity) {
        // Only class_1308 mobs whose type is in the class_1311.field_6302 group count; other
        // living entities fail.
        return entity instanceof class_1308 living && living.method_5864().method_5891() == class_1311.field_6302;
    }

    public static class_2960 getTypeId(class_1297 entity) {
        return class_7923.field_41177.method_10221(entity.method_5864());
    }

    public static boolean isPlayerProtectedFrom(class_1308 attacker, class_1657 player, HostileFfaState state) {
        // Ownership is checked before the mode, so a player's own mobs spare them even in VANILLA
        // mode.
        if (state.isMobOwnedBy(attacker.method_5667(), player.method_5667())) {
            return true;
        }
        if (state.getFightMode() == HostileFfaState.FightMode.VANILLA) {
            return false;
        }
        return state.isTypeOnPlayerSide(player.method_5667(), getTypeId(attacker));
    }

    /**
     * Example: two unowned zombies with no alliance are friendly in SPECIES mode; under ALL they
     * fight unless minecraft:zombie was allied with itself.
     */
    public static boolean areMobsFriendly(class_1308 first, class_1309 second, HostileFfaState state, class_3218 world) {
        if (!isMonster(second)) {
            return false;
        }
        if (state.arePersonalAllies(first.method_5667(), second.method_5667())) {
            return true;
        }

        if (state.getFightMode() == HostileFfaState.FightMode.VANILLA) {
            return false;
        }

        class_2960 firstId = getTypeId(first);
        class_2960 secondId = getTypeId(second);
        if (state.areAllied(firstId, secondId)) {
            return true;
        }
        return first.method_5864() == second.method_5864() && state.getFightMode() == HostileFfaState.FightMode.SPECIES;
    }

    public static boolean isFriendlyTarget(class_1308 self, class_1309 target, HostileFfaState state, class_3218 world) {
        if (target instanceof class_1657 player) {
            return isPlayerProtectedFrom(self, player, state);
        }
        return areMobsFriendly(self, target, state, world);
    }

    /**
     * Villagers and iron golems are always fair game and never go through the friendship
     * rules; other non-monsters are never targets.
     */
    public static boolean isNormalBattleTarget(class_1308 self, class_1309 target, HostileFfaState state, class_3218 world) {
        if (target instanceof class_1646 || target instanceof class_1439) {
            return true;
        }
        if (!isMonster(target)) {
            return false;
        }
        // A monster is a target only when the friendship rules call it unfriendly.
        return !areMobsFriendly(self, target, state, world);
    }

    /**
     * A commander is only returned when the owner is online, alive, not a spectator, and in the
     * same world as the mob; otherwise this gives null.
     */
    public static class_3222 findCommander(class_1308 mob, class_3218 world, HostileFfaState state) {
        UUID ownerUuid = state.getMobOwner(mob.method_5667());
        if (ownerUuid == null) {
            return null;
        }
        // Looks the owner up among players online anywhere on the server; the checks after it
        // reject one who is dead, spectating or in another world.
        class_3222 owner = world.method_8503().method_3760().method_14602(ownerUuid);
        return owner != null && owner.method_5805() && !owner.method_7325() && owner.method_37908() == world ? owner : null;
    }

    public static void sharePlayerAttack(class_3222 player, class_1309 attacked) {
        // Ignores players outside a server world, hits on themselves, and targets already dead.
        if (!(player.method_37908() instanceof class_3218 world) || attacked == player || !attacked.method_5805()) {
            return;
        }

        HostileFfaState state = HostileFfaState.get(world);
        class_238 box = player.method_5829().method_1014(PLAYER_ATTACK_COMMAND_RANGE);
        // Gathers living, not removed monsters inside the box that this player owns.
        List<class_1308> allies = world.method_8390(class_1308.class, box,
                mob -> mob.method_5805() && !mob.method_31481() && isMonster(mob)
                        && state.isMobOwnedBy(mob.method_5667(), player.method_5667()));
        for (class_1308 ally : allies) {
            // An ally skips a target the rules call friendly, e.g. another mob the same player
            // owns or, for a player target, one whose race or alliances cover the ally's type.
            if (isFriendlyTarget(ally, attacked, state, world)) {
                continue;
            }
            // Points the ally at the entity the player hit.
            ally.method_5980(attacked);
        }
    }
}
