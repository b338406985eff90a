/*
 * Hooks the start of `damage` and the end of `onDeath` on the mixed-in class, and only acts in a
 * `class_3218` world. When a player other than the victim causes the hit,
 * `MobWarRules.sharePlayerAttack` is called. When the attacker is a `class_1308` that
 * `MobWarRules` counts as a monster, the hit is cancelled if `isFriendlyTarget` accepts the
 * victim. When a monster mob dies, its UUID is released from the world's `HostileFfaState`.
 */
package de.priberex.hostileffa.mixin;

import de.priberex.hostileffa.HostileFfaState;
import de.priberex.hostileffa.MobWarRules;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Handles player-driven faction targeting and hostile-vs-hostile damage blocking. */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void mobwar$handleFactionDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 victim = (class_1309) (Object) this;
        // Any other world returns early, so `HostileFfaState.get` is only ever called with a
        // `class_3218`.
        if (!(victim.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }

        class_1297 attackerEntity = source.method_5529();
        // The player check runs before the monster check, and both can apply to one hit
        // independently.
        if (attackerEntity instanceof class_3222 player && victim != player) {
            MobWarRules.sharePlayerAttack(player, victim);
        }

        if (attackerEntity instanceof class_1308 attacker && MobWarRules.isMonster(attacker)) {
            HostileFfaState state = HostileFfaState.get(serverWorld);
            if (MobWarRules.isFriendlyTarget(attacker, victim, state, serverWorld)) {
                // Setting a return value at HEAD cancels the call, so none of the original damage
                // logic runs and the caller sees false.
                cir.setReturnValue(false);
            }
        }
    }

    @Inject(method = "onDeath", at = @At("TAIL"))
    private void mobwar$cleanupPersonalAllianceOnDeath(class_1282 source, CallbackInfo ci) {
        class_1309 victim = (class_1309) (Object) this;
        if (victim instanceof class_1308 mob
                && victim.method_37908() instanceof class_3218 serverWorld
                && MobWarRules.isMonster(mob)) {
            // Running at TAIL releases the mob only after the original death handling has
            // finished.
            HostileFfaState.get(serverWorld).releaseMob(mob.method_5667());
        }
    }
}
