/*
 * Changes how monster-category mobs pick and hit targets, using the shared HostileFfaState. Hooks
 * at the start of setTarget and tryAttack stop targeting or melee against a player whose race
 * matches the mob's type. In SPECIES mode they also stop it against monsters of the mob's own
 * type. After each mobTick, the mob drops any such target it already holds. Every ten ticks it
 * also searches for the closest battle target within range and takes it.
 */
package de.priberex.hostileffa.mixin;

import de.priberex.hostileffa.HostileFfaState;

import java.util.List;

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
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1308.class)
public abstract class MobEntityMixin {
    /**
     * Horizontal search radius in blocks; also the distance past which a current target is
     * replaced, compared as a square (32 × 32 = 1024).
     */
    @Unique
    private static final double HOSTILE_FFA_RANGE = 32.0D;
    /**
     * Number of ticks between target searches for each mob.
     */
    @Unique
    private static final int HOSTILE_FFA_RETARGET_INTERVAL = 10;

    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void hostileffa$blockProtectedTargets(class_1309 target, CallbackInfo ci) {
        class_1308 self = (class_1308)(Object)this;

        // A null target, which clears targeting, always passes through here.
        if (!hostileffa$isMonster(self) || !(self.method_37908() instanceof class_3218 serverWorld) || target == null) {
            return;
        }

        HostileFfaState state = HostileFfaState.get(serverWorld);

        if (target instanceof class_1657 player && hostileffa$isPlayerProtectedFrom(self, player, state)) {
            ci.cancel();
            return;
        }

        if (state.getFightMode() != HostileFfaState.FightMode.SPECIES) {
            return;
        }

        if (hostileffa$isMonster(target) && self.method_5864() == target.method_5864()) {
            ci.cancel();
        }
    }

    @Inject(method = "tryAttack", at = @At("HEAD"), cancellable = true)
    private void hostileffa$blockProtectedMeleeDamage(class_1297 target, CallbackInfoReturnable<Boolean> cir) {
        class_1308 self = (class_1308)(Object)this;

        if (!hostileffa$isMonster(self) || !(self.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }

        HostileFfaState state = HostileFfaState.get(serverWorld);

        if (target instanceof class_1657 player && hostileffa$isPlayerProtectedFrom(self, player, state)) {
            cir.setReturnValue(false);
            return;
        }

        // A target that is not a living entity cannot be a monster, so it passes in SPECIES mode
        // too.
        if (state.getFightMode() != HostileFfaState.FightMode.SPECIES || !(target instanceof class_1309 livingTarget)) {
            return;
        }

        if (hostileffa$isMonster(livingTarget) && self.method_5864() == livingTarget.method_5864()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "mobTick", at = @At("TAIL"))
    private void hostileffa$pickBattleTarget(CallbackInfo ci) {
        class_1308 self = (class_1308)(Object)this;

        if (!hostileffa$isMonster(self) || !(self.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }

        // Skips dead mobs and mobs whose AI is turned off.
        if (!self.method_5805() || self.method_5987()) {
            return;
        }

        HostileFfaState state = HostileFfaState.get(serverWorld);

        class_1309 currentTarget = self.method_5968();
        // This runs every tick, before the interval check, so a forbidden target the mob picked up
        // some other way is dropped at once.
        if (currentTarget instanceof class_1657 player && hostileffa$isPlayerProtectedFrom(self, player, state)) {
            self.method_5980(null);
            currentTarget = null;
        }

        if (currentTarget != null
            && state.getFightMode() == HostileFfaState.FightMode.SPECIES
            && hostileffa$isMonster(currentTarget)
            && self.method_5864() == currentTarget.method_5864()) {
            self.method_5980(null);
            currentTarget = null;
        }

        // Spread the target search over ticks, offset by entity id
        if (Math.floorMod(self.field_6012 + self.method_5628(), HOSTILE_FFA_RETARGET_INTERVAL) != 0) {
            return;
        }

        // A current target is kept if it is a live, present battle target within 32 blocks, so the
        // mob does not switch targets at every search.
        if (currentTarget != null
            && hostileffa$isBattleTarget(self, currentTarget, state)
            && currentTarget.method_5805()
            && !currentTarget.method_31481()
            && self.method_5858(currentTarget) <= HOSTILE_FFA_RANGE * HOSTILE_FFA_RANGE) {
            return;
        }

        // The search area is a box, not a sphere: 32 blocks out on both horizontal axes and 16 up
        // and down.
        class_238 searchBox = self.method_5829().method_1009(HOSTILE_FFA_RANGE, 16.0D, HOSTILE_FFA_RANGE);

        List<class_1309> candidates = self.method_37908().method_8390(class_1309.class, searchBox, other -> {
            // Drops the mob itself, dead or removed entities, and those for which method_7325 is
            // true, before applying the battle-target rule.
            if (other == self || !other.method_5805() || other.method_31481() || other.method_7325()) {
                return false;
            }

            return hostileffa$isBattleTarget(self, other, state);
        });

        class_1309 closest = null;
        double closestDistanceSq = Double.MAX_VALUE;

        // The comparison is strict, so on a tie the first candidate in the list stays chosen.
        for (class_1309 candidate : candidates) {
            double distanceSq = self.method_5858(candidate);
            if (distanceSq < closestDistanceSq) {
                closestDistanceSq = distanceSq;
                closest = candidate;
            }
        }

        // With no candidate the current target is left as it is, even if it failed the keep check
        // above.
        if (closest != null) {
            self.method_5980(closest);
        }
    }

    @Unique
    private static boolean hostileffa$isMonster(class_1297 entity) {
        return entity instanceof class_1308 && entity.method_5864().method_5891() == class_1311.field_6302;
    }

    @Unique
    private static boolean hostileffa$isBattleTarget(class_1308 self, class_1309 target, HostileFfaState state) {
        // The two types tested first are targets in both modes and need not be monsters.
        if (target instanceof class_1646 || target instanceof class_1439) {
            return true;
        }

        if (!hostileffa$isMonster(target)) {
            return false;
        }

        // In ALL mode any other monster qualifies; in SPECIES mode only a monster of a different
        // type does, e.g. a skeleton for a zombie.
        return state.getFightMode() == HostileFfaState.FightMode.ALL
            || self.method_5864() != target.method_5864();
    }

    @Unique
    private static boolean hostileffa$isPlayerProtectedFrom(class_1308 attacker, class_1657 player, HostileFfaState state) {
        class_2960 race = state.getPlayerRace(player.method_5667());
        if (race == null) {
            return false;
        }

        class_2960 attackerId = class_7923.field_41177.method_10221(attacker.method_5864());
        return race.equals(attackerId);
    }
}
