/*
 * Event posted when an entity starts casting a skill, carrying the caster, the live skill
 * instance, the key and mode used, and a separate snapshot of the instance.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public final class TensuraCastStartedEvent extends Event {
    public final LivingEntity caster;
    public final ManasSkillInstance instance;
    public final int key;
    public final int mode;
    public final ManasSkillInstance castSnapshot;

    /**
     * Takes the snapshot by copying the instance at construction time.
     */
    public TensuraCastStartedEvent(LivingEntity caster, ManasSkillInstance instance, int key, int mode) {
        this(caster, instance, key, mode, instance.copy());
    }

    public TensuraCastStartedEvent(LivingEntity caster, ManasSkillInstance instance, int key, int mode,
            ManasSkillInstance castSnapshot) {
        this.caster = caster;
        this.instance = instance;
        this.key = key;
        this.mode = mode;
        this.castSnapshot = castSnapshot;
    }
}
