/*
 * Drives faction behaviour for mobs that `MobWarRules` counts as monsters in a `class_3218` world,
 * with all owners, orders and anchors kept in the per-world `HostileFfaState`. The `setTarget` and
 * `tryAttack` hooks refuse any target that `isFriendlyTarget` accepts. The `mobTick` hook first
 * drops a friendly target. On ticks where a counter sum is a multiple of the retarget interval, it
 * searches for the nearest normal battle target. Only when no live target remains does it carry
 * out the mob's personal order, or else the army order of the commander that `findCommander`
 * returns, by following a player or holding an anchor block.
 */
package de.priberex.hostileffa.mixin;

import de.priberex.hostileffa.HostileFfaState;
import de.priberex.hostileffa.MobWarRules;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds mob-level faction targeting and command-following behavior. */
@Mixin(class_1308.class)
public abstract class MobEntityMixin {
    /**
     * Search radius used for the box in each axis except height; squared (1024), it is also the
     * limit for keeping a current target.
     */
    @Unique
    private static final double MOB_WAR_TARGET_RANGE = 32.0;
    /**
     * The retarget search runs only when `field_6012` plus `method_5628` is a multiple of this
     * value.
     */
    @Unique
    private static final int MOB_WAR_RETARGET_INTERVAL = 10;
    /**
     * Squared distances of 6 and 3 form a band: beyond 6 the mob starts following, under 3 it
     * stops, and in between its navigation is left as it is.
     */
    @Unique
    private static final double FOLLOW_START_DISTANCE_SQ = 36.0;
    @Unique
    private static final double FOLLOW_STOP_DISTANCE_SQ = 9.0;
    /**
     * Squared radius of 3 around the anchor inside which a holding mob stops navigating.
     */
    @Unique
    private static final double STAY_RADIUS_SQ = 9.0;

    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void mobwar$blockFriendlyTargets(class_1309 target, CallbackInfo ci) {
        class_1308 self = (class_1308) (Object) this;
        // A null target always passes, so clearing a target is never blocked.
        if (!MobWarRules.isMonster(self) || !(self.method_37908() instanceof class_3218 serverWorld) || target == null) {
            return;
        }

        HostileFfaState state = HostileFfaState.get(serverWorld);
        if (MobWarRules.isFriendlyTarget(self, target, state, serverWorld)) {
            // Cancelling at HEAD leaves the previous target in place rather than clearing it.
            ci.cancel();
        }
    }

    @Inject(method = "tryAttack", at = @At("HEAD"), cancellable = true)
    private void mobwar$blockFriendlyMeleeDamage(class_1297 target, CallbackInfoReturnable<Boolean> cir) {
        class_1308 self = (class_1308) (Object) this;
        if (MobWarRules.isMonster(self)
                && self.method_37908() instanceof class_3218 serverWorld
                && target instanceof class_1309 livingTarget) {
            HostileFfaState state = HostileFfaState.get(serverWorld);
            if (MobWarRules.isFriendlyTarget(self, livingTarget, state, serverWorld)) {
                // Returning false skips the whole attack on a friendly entity, whatever target is
                // currently set.
                cir.setReturnValue(false);
            }
        }
    }

    @Inject(method = "mobTick", at = @At("TAIL"))
    private void mobwar$runFactionAi(CallbackInfo ci) {
        class_1308 self = (class_1308) (Object) this;
        if (!MobWarRules.isMonster(self)
                || !(self.method_37908() instanceof class_3218 serverWorld)
                || !self.method_5805()
                || self.method_5987()) {
            return;
        }

        HostileFfaState state = HostileFfaState.get(serverWorld);
        // In VANILLA fight mode, only mobs with an owner get faction AI; unowned monsters are left
        // untouched.
        if (state.getFightMode() == HostileFfaState.FightMode.VANILLA && state.getMobOwner(self.method_5667()) == null) {
            return;
        }

        class_1309 currentTarget = self.method_5968();
        // A friendly target is dropped first, so the checks below treat the mob as having no
        // target.
        if (currentTarget != null && MobWarRules.isFriendlyTarget(self, currentTarget, state, serverWorld)) {
            self.method_5980(null);
            currentTarget = null;
        }

        // A target is valid only if it is live, not friendly and within 1024 squared; for example,
        // a target 40 away (1600) fails, and the search below may replace it.
        boolean hasValidCombatTarget = currentTarget != null
            && currentTarget.method_5805()
            && !currentTarget.method_31481()
            && !MobWarRules.isFriendlyTarget(self, currentTarget, state, serverWorld)
            && self.method_5858(currentTarget) <= (MOB_WAR_TARGET_RANGE * MOB_WAR_TARGET_RANGE);

        // `floorMod` keeps the result in 0..9 even for a negative sum; for example, a sum of 37
        // gives 7 and skips, while 40 gives 0 and searches.
        if (!hasValidCombatTarget && Math.floorMod(self.field_6012 + self.method_5628(), MOB_WAR_RETARGET_INTERVAL) == 0) {
            // The mob's box is grown by 32, 16 and 32, so the vertical reach is half the
            // horizontal.
            class_238 searchBox = self.method_5829().method_1009(MOB_WAR_TARGET_RANGE, MOB_WAR_TARGET_RANGE / 2.0, MOB_WAR_TARGET_RANGE);
            List<class_1309> candidates = self.method_37908().method_8390(
                class_1309.class,
                searchBox,
                other -> other != self
                    && other.method_5805()
                    && !other.method_31481()
                    && !other.method_7325()
                    && MobWarRules.isNormalBattleTarget(self, other, state, serverWorld)
            );

            // The scan keeps the strictly nearest candidate by squared distance, so on a tie the
            // earlier one in list order wins.
            class_1309 closest = null;
            double closestDistanceSq = Double.MAX_VALUE;
            for (class_1309 candidate : candidates) {
                double distanceSq = self.method_5858(candidate);
                if (distanceSq < closestDistanceSq) {
                    closest = candidate;
                    closestDistanceSq = distanceSq;
                }
            }

            if (closest != null) {
                self.method_5980(closest);
                currentTarget = closest;
                hasValidCombatTarget = true;
            } else if (currentTarget != null && !currentTarget.method_5805()) {
                self.method_5980(null);
                currentTarget = null;
            }
        }

        // Any live target, valid or not, suppresses orders, so a mob still chasing does not return
        // to its commander.
        if (hasValidCombatTarget || (currentTarget != null && currentTarget.method_5805())) {
            return;
        }

        // A personal order from the owning commander takes precedence over the army-wide order.
        HostileFfaState.ArmyOrder individualOrder = state.getMobOrder(self.method_5667());
        UUID individualCommanderUuid = state.getMobCommander(self.method_5667());
        // A personal order needs both an order and a commander UUID. An order whose commander no
        // longer owns the mob is cleared, and control falls through to the army order on this same
        // tick.
        if (individualOrder != null && individualCommanderUuid != null) {
            if (!state.isMobOwnedBy(self.method_5667(), individualCommanderUuid)) {
                state.clearMobOrder(self.method_5667());
            } else {
                // If this lookup yields null or the commander fails the checks below, FOLLOW does
                // nothing this tick; STAY does not need the commander at all.
                class_3222 individualCommander = serverWorld.method_8503().method_3760().method_14602(individualCommanderUuid);
                switch (individualOrder) {
                    case FOLLOW -> {
                        if (individualCommander != null && individualCommander.method_5805() && !individualCommander.method_7325() && individualCommander.method_37908() == serverWorld) {
                            mobwar$followCommander(self, individualCommander);
                        }
                    }
                    case STAY -> mobwar$holdPosition(self, state.getMobStayPosition(self.method_5667()));
                }
                // Returning here means a personal order from the owner always overrides the army
                // order, even when FOLLOW could not move.
                return;
            }
        }

        // Mobs without a usable personal order fall back to the commander chosen by
        // `findCommander`; with none, nothing further happens.
        class_3222 commander = MobWarRules.findCommander(self, serverWorld, state);
        if (commander == null) {
            return;
        }

        HostileFfaState.ArmyOrder order = state.getArmyOrder(commander.method_5667());
        switch (order) {
            case FOLLOW -> mobwar$followCommander(self, commander);
            case STAY -> mobwar$holdPosition(self, state.getStayPosition(commander.method_5667()));
        }
    }

    @Unique
    private static void mobwar$followCommander(class_1308 self, class_3222 commander) {
        // Inside the band between 9 and 36 neither branch runs, so a mob already walking keeps
        // going until it is within 3.
        double distanceSq = self.method_5858(commander);
        if (distanceSq > FOLLOW_START_DISTANCE_SQ) {
            self.method_5942().method_6335(commander, 1.15);
        } else if (distanceSq < FOLLOW_STOP_DISTANCE_SQ) {
            self.method_5942().method_6340();
        }
    }

    @Unique
    private static void mobwar$holdPosition(class_1308 self, class_2338 anchor) {
        // A null anchor leaves navigation untouched.
        if (anchor == null) {
            return;
        }

        // Distance is measured to the anchor block's centre in x and z but to its base in y. For
        // example, a mob at (10.5, 64, 14.0) with anchor (10, 64, 10) has dz 3.5 and a squared
        // distance of 12.25, which is over 9, so it walks back.
        double dx = self.method_23317() - (anchor.method_10263() + 0.5);
        double dy = self.method_23318() - anchor.method_10264();
        double dz = self.method_23321() - (anchor.method_10260() + 0.5);
        double distanceSq = dx * dx + dy * dy + dz * dz;
        if (distanceSq > STAY_RADIUS_SQ) {
            self.method_5942().method_6337(anchor.method_10263() + 0.5, anchor.method_10264(), anchor.method_10260() + 0.5, 1.1);
        } else {
            // Navigation is stopped on every tick inside the radius, so the mob does not keep
            // drifting past the anchor.
            self.method_5942().method_6340();
        }
    }
}
