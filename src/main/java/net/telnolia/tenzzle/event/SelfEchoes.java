/*
 * Records some skill casts made by players who have The Self and replays each one later as an
 * echo. onCast opens a Cast record for the caster's level when a 70% roll succeeds. Callers then
 * report held ticks, the release and rejections through recordHeld, recordRelease and
 * rejectRecording. On each server level tick, tickLevel turns finished or no-longer-held records
 * into Replay entries queued per player 12 ticks ahead, and then advances at most one replay per
 * player: first the press, then the held calls, then the release. A completed valid replay gets a
 * 60% roll to queue another echo of the same cast, so echoes can chain. Both maps are static and
 * are cleared on logout, on dimension change and when the server stops.
 */
package net.telnolia.tenzzle.event;

import com.mojang.logging.LogUtils;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.telnolia.tenzzle.ability.skill.unique.CatchTheRainbow;
import net.telnolia.tenzzle.entity.SelfReflection;
import net.telnolia.tenzzle.registry.ModEntities;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class SelfEchoes {
    /**
     * Game ticks between a cast being queued and its echo starting, and between chained echoes,
     * since due is compared with the level's game time.
     */
    public static final int ECHO_DELAY = 12;

    /**
     * Open recordings per level; the weak keys don't keep a level object alive.
     */
    private static final Map<ServerLevel, List<Cast>> RECORDING = new WeakHashMap<>();
    /**
     * Replay queues per level and owner UUID; tickLevel drops a queue once it is empty or once its
     * owner is absent or has lost The Self.
     */
    private static final Map<ServerLevel, Map<UUID, ArrayDeque<Replay>>> QUEUES = new WeakHashMap<>();

    private SelfEchoes() {
    }

    /**
     * The first echo of a cast needs random below 0.70 and each chained echo below 0.60; random
     * 0.65 passes the first roll and fails a chain.
     */
    public static boolean roll(float random, boolean original) {
        return random < (original ? 0.70F : 0.60F);
    }

    /**
     * Checked at cast time and on every tick; a dead or spectating owner has its records and queue
     * discarded by tickLevel.
     */
    public static boolean hasSelf(LivingEntity caster) {
        return caster.isAlive() && !caster.isSpectator() && SkillAPI.getSkillsFrom(caster)
                .getSkill(TemplateUniqueSkills.THE_SELF.get()).isPresent();
    }

    /**
     * One recorded cast. original is compared by identity to match later reports to the live
     * instance, while snapshot is a separate copy that every replay starts from; heldCalls,
     * releaseDuration and the flags are filled in by the record methods.
     */
    private static final class Cast {
        final UUID owner;
        final ManasSkillInstance original;
        final ManasSkillInstance snapshot;
        final int key;
        final int mode;
        int heldCalls;
        int releaseDuration;
        boolean finished;
        boolean released;
        boolean rejected;

        Cast(TensuraCastStartedEvent event) {
            owner = event.caster.getUUID();
            original = event.instance;
            snapshot = event.castSnapshot.copy();
            key = event.key;
            mode = event.mode;
        }
    }

    @SubscribeEvent
    public static void onCast(TensuraCastStartedEvent event) {
        // Non-player casters, calls made during an echo, non-Tensura skills and the three listed
        // uniques are never recorded.
        if (!(event.caster instanceof ServerPlayer player)
                || !hasSelf(player)
                || SelfEchoContext.active(player)
                || !(event.instance.getSkill() instanceof TensuraSkill)
                || event.instance.getSkill() == TemplateUniqueSkills.THE_SELF.get()
                || event.instance.getSkill() == TemplateUniqueSkills.DIPLOPIA.get()
                || event.instance.getSkill() == TemplateUniqueSkills.BAJUDJA.get()) {
            return;
        }
        // CatchTheRainbow is only recorded while isRaining holds, which is the same check
        // Replay.step makes before each phase.
        if (event.instance.getSkill() instanceof CatchTheRainbow && !CatchTheRainbow.isRaining(player)) {
            return;
        }
        if (roll(player.getRandom().nextFloat(), true)) {
            // Records are keyed by the caster's current level; a dimension change calls clear, so
            // records do not follow the player.
            RECORDING.computeIfAbsent(player.serverLevel(), level -> new ArrayList<>()).add(new Cast(event));
        }
    }

    /**
     * Stores duration + 1 as the number of held calls to replay and never lowers it, so reports
     * with durations 0, 1 and 2 give heldCalls 3, and the replay calls onHeld with 0, 1 and 2.
     * continues false closes the record so it is queued on the next tick. Only unfinished records
     * with the same owner, instance and mode are updated.
     */
    public static void recordHeld(LivingEntity caster, ManasSkillInstance instance, int duration, int mode,
            boolean continues) {
        if (!(caster.level() instanceof ServerLevel level) || SelfEchoContext.active(caster)) {
            return;
        }
        for (Cast cast : RECORDING.getOrDefault(level, List.of())) {
            if (!cast.finished && cast.owner.equals(caster.getUUID())
                    && cast.original == instance && cast.mode == mode) {
                cast.heldCalls = Math.max(cast.heldCalls, duration + 1);
                if (!continues) {
                    cast.finished = true;
                }
            }
        }
    }

    /**
     * Also matches on key, and unlike recordHeld it updates records that are already finished, so
     * a release that arrives after the last held report is still captured.
     */
    public static void recordRelease(LivingEntity caster, ManasSkillInstance instance, int duration,
            int key, int mode) {
        if (!(caster.level() instanceof ServerLevel level) || SelfEchoContext.active(caster)) {
            return;
        }
        for (Cast cast : RECORDING.getOrDefault(level, List.of())) {
            if (cast.owner.equals(caster.getUUID()) && cast.original == instance
                    && cast.key == key && cast.mode == mode) {
                cast.released = true;
                cast.finished = true;
                cast.releaseDuration = duration;
            }
        }
    }

    /**
     * Flags matching records so that the next tickLevel drops them without queuing a replay.
     */
    public static void rejectRecording(LivingEntity caster, ManasSkillInstance instance, int mode) {
        if (!(caster.level() instanceof ServerLevel level) || SelfEchoContext.active(caster)) {
            return;
        }
        for (Cast cast : RECORDING.getOrDefault(level, List.of())) {
            if (cast.owner.equals(caster.getUUID()) && cast.original == instance && cast.mode == mode) {
                cast.rejected = true;
            }
        }
    }

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level) {
            tickLevel(level);
        }
    }

    public static void tickLevel(ServerLevel level) {
        long now = level.getGameTime();
        List<Cast> records = RECORDING.get(level);
        if (records != null) {
            records.removeIf(cast -> {
                if (cast.rejected) {
                    return true;
                }
                // A record is dropped without a replay if its owner is not found in this level,
                // has lost The Self or no longer has the recorded skill.
                Entity ownerEntity = level.getEntity(cast.owner);
                if (!(ownerEntity instanceof ServerPlayer player) || !hasSelf(player)) {
                    return true;
                }
                if (SkillAPI.getSkillsFrom(player).getSkill(cast.snapshot.getSkill()).isEmpty()) {
                    return true;
                }
                boolean held = SkillAPI.getSkillsFrom(player).getHeldSkills().stream()
                        .anyMatch(skill -> skill.matches(cast.snapshot.getSkill(), cast.mode, cast.key));
                // A record is queued as soon as it is finished or the player stops holding a
                // matching skill; a record that is still held waits for the next tick.
                if (cast.finished || !held) {
                    QUEUES.computeIfAbsent(level, ignored -> new HashMap<>())
                            .computeIfAbsent(cast.owner, ignored -> new ArrayDeque<>())
                            .add(new Replay(cast, now + ECHO_DELAY));
                    return true;
                }
                return false;
            });
            if (records.isEmpty()) {
                RECORDING.remove(level);
            }
        }

        Map<UUID, ArrayDeque<Replay>> players = QUEUES.get(level);
        if (players == null) {
            return;
        }
        players.entrySet().removeIf(entry -> {
            Entity ownerEntity = level.getEntity(entry.getKey());
            if (!(ownerEntity instanceof ServerPlayer player) || !hasSelf(player)) {
                return true;
            }
            ArrayDeque<Replay> queue = entry.getValue();
            // Only the head is taken each tick. A replay that is not yet due goes back to the
            // tail, so several queued replays take turns instead of all waiting behind the first.
            Replay replay = queue.poll();
            if (replay != null) {
                if (replay.due > now) {
                    queue.add(replay);
                } else if (SkillAPI.getSkillsFrom(player).getSkill(replay.cast.snapshot.getSkill()).isPresent()) {
                    try {
                        // An unfinished replay goes back to the tail. A finished, valid one may
                        // chain a fresh Replay of the same cast, which starts again from the
                        // snapshot.
                        if (!replay.step(player)) {
                            queue.add(replay);
                        } else if (replay.valid && roll(player.getRandom().nextFloat(), false)) {
                            queue.add(new Replay(replay.cast, now + ECHO_DELAY));
                        }
                    } catch (RuntimeException ex) {
                        LogUtils.getLogger().warn("The Self stopped an incompatible cast of {}",
                                replay.cast.snapshot.getSkillId(), ex);
                    }
                }
            }
            return queue.isEmpty();
        });
        if (players.isEmpty()) {
            QUEUES.remove(level);
        }
    }

    /**
     * One run of a recorded cast on its own copy of the snapshot, with cooldowns set to 0 so that
     * cooldowns in the snapshot do not block the echo. phase -1 means the press has not happened
     * yet; from 0 onward it counts the held calls already made.
     */
    private static final class Replay {
        final Cast cast;
        final ManasSkillInstance instance;
        final long due;
        int phase = -1;
        /**
         * Cleared when the activation check fails; an invalid replay ends without chaining.
         */
        boolean valid = true;

        Replay(Cast cast, long due) {
            this.cast = cast;
            this.due = due;
            instance = cast.snapshot.copy();
            instance.setCoolDowns(0);
        }

        // Replays one phase per call (press, held calls, release); returns true once the replay is done.
        boolean step(ServerPlayer player) {
            // Checked before every phase, so a replay that can no longer activate ends at once and
            // skips any remaining held or release calls.
            if (!instance.canActivateSkill(player, cast.mode)
                    || (instance.getSkill() instanceof CatchTheRainbow
                    && !CatchTheRainbow.isRaining(player))) {
                valid = false;
                return true;
            }
            // Every replayed call runs inside a SelfEchoContext opened for the player, and onCast
            // and the record methods return early while SelfEchoContext.active holds for the
            // caster.
            try (SelfEchoContext ignored = new SelfEchoContext(player)) {
                if (phase == -1) {
                    SelfReflection reflection = new SelfReflection(ModEntities.SELF_REFLECTION.get(), player.level());
                    // The reflection is given max(24, heldCalls + 20): 24 for a tap, and 30 for a
                    // cast with 10 held calls.
                    reflection.configure(player, Math.max(24, cast.heldCalls + 20));
                    player.level().addFreshEntity(reflection);
                    instance.onPressed(player, cast.key, cast.mode);
                    phase = 0;
                    // A tap with no held calls and no release is done after the press; otherwise
                    // the replay continues on the next tick.
                    return cast.heldCalls == 0 && !cast.released;
                }
                if (phase < cast.heldCalls) {
                    boolean continues = instance.onHeld(player, phase++, cast.mode);
                    // Ends when the skill stops continuing, which also skips any release, or when
                    // the last recorded held call is made and no release follows; for example,
                    // with heldCalls 3 and no release it ends on the call made with phase 2.
                    return !continues || (phase == cast.heldCalls && !cast.released);
                }
                if (cast.released) {
                    instance.onRelease(player, cast.releaseDuration, cast.key, cast.mode);
                }
                return true;
            }
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        clear(event.getEntity().getUUID());
    }

    /**
     * Removes the owner's records and queued replays in every level; the next tickLevel of each
     * level prunes any containers left empty.
     */
    public static void clear(UUID owner) {
        RECORDING.values().forEach(list -> list.removeIf(cast -> cast.owner.equals(owner)));
        QUEUES.values().forEach(map -> map.remove(owner));
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        RECORDING.clear();
        QUEUES.clear();
    }
}
