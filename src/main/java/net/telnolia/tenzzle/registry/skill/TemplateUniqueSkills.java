/*
 * Declares the mod's eight unique skills in one deferred register under the tenzzle namespace,
 * keyed to the skill registry that SkillAPI exposes. The holders exist as soon as the class loads,
 * but they are only bound once register has attached the register to the mod event bus and the
 * registry event has run. Each factory is a constructor reference, called when that event fires.
 */
package net.telnolia.tenzzle.registry.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.telnolia.tenzzle.ability.skill.unique.Bajudja;
import net.telnolia.tenzzle.ability.skill.unique.Bankai;
import net.telnolia.tenzzle.ability.skill.unique.Beheaded;
import net.telnolia.tenzzle.ability.skill.unique.BellCaller;
import net.telnolia.tenzzle.ability.skill.unique.CatchTheRainbow;
import net.telnolia.tenzzle.ability.skill.unique.Diplopia;
import net.telnolia.tenzzle.ability.skill.unique.TheSelf;
import net.telnolia.tenzzle.ability.skill.unique.Zen;

/**
 * The mod's unique skills in the skill registry; each get() returns the concrete skill.
 */
public final class TemplateUniqueSkills {
  /**
   * Taking the key from SkillAPI puts these entries into the shared skill registry rather than a
   * registry of the mod's own.
   */
  private static final DeferredRegister<ManasSkill> SKILLS = DeferredRegister.create(SkillAPI.getSkillRegistryKey(), "tenzzle");

  public static final DeferredHolder<ManasSkill, Bajudja> BAJUDJA = SKILLS.register("bajudja", Bajudja::new);
  public static final DeferredHolder<ManasSkill, Bankai> BANKAI = SKILLS.register("bankai", Bankai::new);
  public static final DeferredHolder<ManasSkill, Beheaded> BEHEADED = SKILLS.register("beheaded", Beheaded::new);
  public static final DeferredHolder<ManasSkill, BellCaller> BELL_CALLER = SKILLS.register("bell_caller", BellCaller::new);
  public static final DeferredHolder<ManasSkill, CatchTheRainbow> CATCH_THE_RAINBOW = SKILLS.register("catch_the_rainbow", CatchTheRainbow::new);
  public static final DeferredHolder<ManasSkill, Diplopia> DIPLOPIA = SKILLS.register("diplopia", Diplopia::new);
  public static final DeferredHolder<ManasSkill, TheSelf> THE_SELF = SKILLS.register("the_self", TheSelf::new);
  public static final DeferredHolder<ManasSkill, Zen> ZEN = SKILLS.register("zen", Zen::new);

  /**
   * Never instantiated; only the static holders and register are used.
   */
  private TemplateUniqueSkills() {}

  /**
   * Called with the mod event bus during mod construction. Calling get() on a holder before the
   * registry event has run finds no value bound.
   */
  public static void register(IEventBus eventBus) {
    SKILLS.register(eventBus);
  }
}
