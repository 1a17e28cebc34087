/*
 * Defines a unique skill with a single rewind mode, no magicule cost, a mastery cap of 200 and an
 * acquiring cost of 45000. A press on the server hands the player to BajudjaRewind.request.
 * RingCastAttempt.energyRejected is called whenever the press cannot go through.
 */
package net.telnolia.tenzzle.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.telnolia.tenzzle.event.BajudjaRewind;
import net.telnolia.tenzzle.event.RingCastAttempt;
import net.telnolia.tenzzle.event.SelfEchoContext;

public final class Bajudja extends Skill {
    public Bajudja() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("tenzzle", "textures/skill/unique/bajudja.png");
    }

    @Override
    public int getMaxMastery() {
        return 200;
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 45000;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 1;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        return 0;
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return "bajudja.rewind";
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity user, int key, int mode) {
        // Only server players continue; other entities and client-side calls return silently,
        // without the rejection call.
        if (!(user instanceof ServerPlayer player)) {
            return;
        }
        // The checks short-circuit left to right, so BajudjaRewind.request runs only when the mode
        // is 0, no SelfEchoContext is active for the player and mode 0 is off cooldown. Any failed
        // check, including request returning false, leads to energyRejected.
        if (mode != 0 || SelfEchoContext.active(player)
                || instance.onCoolDown(0) || !BajudjaRewind.request(player)) {
            RingCastAttempt.energyRejected();
        }
    }
}
