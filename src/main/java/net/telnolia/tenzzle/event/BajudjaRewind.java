/*
 * Keeps a rolling history of the area around each player who holds the BAJUDJA skill, and on
 * request rolls that area back to an earlier sample. A server tick samples each owner every 20
 * ticks into a Frame of entity NBT, player state, block entity tags and loaded chunks. Between
 * samples, entity, chunk and block events add to the History's pending changes, paths and births,
 * or clear the History when something happens that it cannot account for. request checks the
 * frames against the caster's current position through safe, then hands the oldest window that
 * passes to rewind. rewind restores blocks, containers, entities and players inside an 80 block
 * sphere. All state lives in static fields, and the restoring flag mutes the recorders while a
 * rewind writes to the world.
 */
package net.telnolia.tenzzle.event;

import com.mojang.logging.LogUtils;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.entity.BajudjaEcho;
import net.telnolia.tenzzle.network.BajudjaPulsePayload;
import net.telnolia.tenzzle.registry.ModEntities;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;

@EventBusSubscriber(modid = "tenzzle")
public final class BajudjaRewind {
    /**
     * A rewind reaches back at most 120 ticks, six seconds; RADIUS is 5 chunks, 80 blocks, the
     * sphere that is actually restored.
     */
    public static final int REWIND_TICKS = 120, COOLDOWN_SECONDS = 8, RADIUS_CHUNKS = 5;
    public static final double RADIUS = RADIUS_CHUNKS * 16D;
    /**
     * Recording reaches 64 blocks past the restored sphere, 144 in all, so movement and changes
     * just outside its edge are still seen.
     */
    private static final double RECORDING_RADIUS = RADIUS + 64D;
    /**
     * RECORDING_CHUNKS is ceil(144 / 16) = 9, so capture scans a 19 by 19 chunk square; SAMPLE is
     * the spacing between frames in ticks.
     */
    private static final int RECORDING_CHUNKS = (int) Math.ceil(RECORDING_RADIUS / 16D), SAMPLE = 20, MAX_ENTITIES = 512, MAX_BLOCK_ENTITIES = 256, MAX_BLOCKS = 4096;
    /**
     * Estimated size budget for one frame, 4 MiB; capture throws once the running total passes it.
     */
    private static final long MAX_FRAME_BYTES = 4L * 1024 * 1024;
    /**
     * Keyed by player UUID; request and tick refuse to add a new entry once four are held.
     */
    private static final Map<UUID, History> HISTORIES = new LinkedHashMap<>();
    private static final String READY = "TenzzleBajudjaReady";
    /**
     * True only inside rewind, so the block and entity events that the restore itself causes are
     * not recorded as new history.
     */
    private static boolean restoring;
    private BajudjaRewind() {}

    private static final class History {
        /**
         * frames holds the samples, oldest first; changes, paths and births collect events since
         * the last sample and are copied into or pruned by the next one; problem is the message
         * key suffix shown when a cast finds no frames.
         */
        final ServerLevel level; Vec3 anchor; final Deque<Frame> frames = new ArrayDeque<>(); final Map<BlockPos, BlockState> changes = new LinkedHashMap<>(); final Map<UUID, AABB> paths = new HashMap<>(); final Map<UUID, Long> births = new HashMap<>(); String problem = "warming";
        History(ServerPlayer p) { level = p.serverLevel(); anchor = p.position(); }
        /**
         * With frames empty, trace, joined and recordBlock stop recording until the next tick
         * sample starts the history again.
         */
        void clear(String reason) { frames.clear(); changes.clear(); paths.clear(); births.clear(); problem = reason; }
    }
    private record EntityState(CompoundTag nbt, Vec3 pos, float yaw, float pitch, PlayerState player) {}
    /**
     * mp, aura and spirit are the Tensura magicule, aura and spiritual health values; effects are
     * copies taken at capture.
     */
    private record PlayerState(ListTag inventory, ListTag ender, ListTag curios, List<MobEffectInstance> effects, CompoundTag food, float health, float absorption, int xp, int level, float progress, double mp, double aura, double spirit, int fire, int air) {}
    /**
     * changes maps each position to its state before its first change in the interval that ends at
     * tick; paths holds each entity's position bounding box over that interval.
     */
    private record Frame(long tick, Vec3 center, Map<UUID, EntityState> entities, Map<BlockPos, CompoundTag> containers, Set<Long> chunks, Map<BlockPos, BlockState> changes, Map<UUID, AABB> paths) {}

    /**
     * Grows each entity's path box in every history of its level that has started sampling.
     */
    private static void trace(Entity entity) {
        if (restoring || entity.level().isClientSide() || entity instanceof BajudjaEcho) return;
        for (History h : HISTORIES.values()) if (entity.level() == h.level && !h.frames.isEmpty()) {
            AABB previous = h.paths.get(entity.getUUID());
            // An entity already being followed keeps being traced after it leaves the recording
            // sphere, so its box shows where it went.
            if (previous == null && !inside(entity.position(), h.anchor, RECORDING_RADIUS)) continue;
            // A new entity past 512 followed ones clears the history rather than leaving a path
            // unrecorded.
            if (h.paths.size() >= MAX_ENTITIES && previous == null) { h.clear("busy"); continue; }
            AABB point = new AABB(entity.position(), entity.position()); h.paths.put(entity.getUUID(), previous == null ? point : previous.minmax(point));
        }
    }
    @SubscribeEvent public static void moved(EntityTickEvent.Post event) { trace(event.getEntity()); }
    /**
     * Records when an entity joins near an anchor, so that safe can accept entities that were
     * spawned after the target frame.
     */
    @SubscribeEvent public static void joined(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity(); trace(entity);
        if (restoring || entity instanceof BajudjaEcho) return;
        for (History h : HISTORIES.values()) if (entity.level() == h.level && !h.frames.isEmpty() && inside(entity.position(), h.anchor, RECORDING_RADIUS)) {
            // An entity loaded from disk has no birth time and may be missing from earlier frames,
            // so the history cannot vouch for it.
            if (event.loadedFromDisk()) { h.clear("boundary"); continue; }
            if (h.births.size() >= MAX_ENTITIES) { h.clear("busy"); continue; } h.births.put(entity.getUUID(), h.level.getGameTime());
        }
    }
    @SubscribeEvent public static void left(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity(); trace(entity); if (restoring) return;
        // Players leaving, dimension changes and unloads to chunk near an anchor all take state
        // out of view, so the history restarts.
        if (entity instanceof ServerPlayer || entity.getRemovalReason() == Entity.RemovalReason.CHANGED_DIMENSION || entity.getRemovalReason() == Entity.RemovalReason.UNLOADED_TO_CHUNK)
            for (History h : HISTORIES.values()) if (entity.level() == h.level && inside(entity.position(), h.anchor, RECORDING_RADIUS)) h.clear("boundary");
    }
    @SubscribeEvent public static void chunkLeft(ChunkEvent.Unload event) {
        if (restoring) return;
        for (History h : HISTORIES.values()) if (event.getLevel() == h.level) {
            // A chunk unloading within 144 blocks of the anchor on either axis invalidates the
            // history. This square contains the RECORDING_RADIUS of 144.
            var pos = event.getChunk().getPos(); if (Math.abs(pos.getMiddleBlockX() - h.anchor.x) <= RECORDING_RADIUS && Math.abs(pos.getMiddleBlockZ() - h.anchor.z) <= RECORDING_RADIUS) h.clear("boundary");
        }
    }
    /**
     * Called with the state before a change; putIfAbsent keeps the earliest one per interval, so
     * stone turned to dirt and then to air is stored as stone.
     */
    public static void recordBlock(ServerLevel level, BlockPos pos, BlockState before) {
        if (restoring) return;
        for (History h : HISTORIES.values()) if (h.level == level && !h.frames.isEmpty() && inside(pos.getCenter(), h.anchor, RECORDING_RADIUS))
            if (h.changes.size() >= MAX_BLOCKS) h.clear("busy"); else h.changes.putIfAbsent(pos.immutable(), before);
    }
    private static boolean inside(Vec3 pos, Vec3 center, double radius) { return pos.distanceToSqr(center) <= radius * radius; }
    private static boolean owns(ServerPlayer player) { return SkillAPI.getSkillsFrom(player).getSkill(TemplateUniqueSkills.BAJUDJA.get()).isPresent(); }
    /**
     * Ticks left until the next cast; a missing tag reads as 0, which gives a negative value and
     * means ready.
     */
    private static long cooldownTicks(ServerPlayer player) { return player.getPersistentData().getCompound("PlayerPersisted").getLong(READY) - player.serverLevel().getGameTime(); }
    /**
     * The message shows on the action bar, as the key message.tenzzle.bajudja_ followed by the
     * given suffix.
     */
    private static void tell(ServerPlayer player, String key) { player.displayClientMessage(Component.translatable("message.tenzzle.bajudja_" + key), true); }

    /**
     * Returns true only when a rewind was carried out; every refusal or failure reports a reason
     * to the caster and returns false.
     */
    public static boolean request(ServerPlayer player) {
        if (restoring || !player.isAlive() || player.isSpectator() || !owns(player)) return false;
        if (cooldownTicks(player) > 0) { tell(player, "cooldown"); return false; }
        History h = HISTORIES.get(player.getUUID());
        // Refuses only when the player has no history at all and four are already held; a history
        // in another level is simply replaced on the next line.
        if ((h == null || h.level != player.serverLevel()) && h == null && HISTORIES.size() >= 4) { tell(player, "busy"); return false; }
        if (h == null || h.level != player.serverLevel()) { h = new History(player); HISTORIES.put(player.getUUID(), h); }
        try {
            h.anchor = player.position(); Frame current = capture(h);
            // With no frames yet, the cast only stores the current frame as the start of recording
            // and reports why it could not rewind.
            if (h.frames.isEmpty()) { h.frames.addLast(current); h.changes.clear(); h.paths.clear(); tell(player, h.problem); return false; }
            // Keeps frames no older than 120 ticks. With the current tick 1000 and frames at 860
            // to 980, the window is 880 to 980 plus the new frame at 1000.
            History window = new History(player); for (Frame f : h.frames) if (f.tick >= current.tick - REWIND_TICKS) window.frames.addLast(f); window.frames.addLast(current); window.births.putAll(h.births);
            // Try the oldest usable frame first, dropping frames until one passes every check
            while (window.frames.size() > 1 && window.frames.getFirst().tick < current.tick) {
                // Blocks recorded across the window must total at most 4096, the set of players
                // must match the current one, and safe must accept the caster's position.
                if (window.frames.stream().mapToInt(f -> f.changes.size()).sum() <= MAX_BLOCKS && players(window.frames.getFirst()).equals(players(current)) && safe(window, player.position())) { rewind(player, window, player.position()); return true; }
                window.frames.removeFirst();
            }
            // If frames remain, the oldest one shares the current tick, so there is nothing yet to
            // rewind to; otherwise every candidate failed a check.
            tell(player, window.frames.size() > 1 ? "warming" : "boundary"); return false;
        } catch (RuntimeException failure) { h.clear("busy"); LogUtils.getLogger().warn("Bajudja cast stopped safely for {}: {}", player.getScoreboardName(), failure.toString()); tell(player, "busy"); return false; }
    }
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { HISTORIES.clear(); restoring = false; }
    @SubscribeEvent public static void death(LivingDeathEvent event) { if (event.getEntity() instanceof ServerPlayer p) for (History h : HISTORIES.values()) if (h.level == p.level() && inside(p.position(), h.anchor, RECORDING_RADIUS)) h.clear("boundary"); }

    @SubscribeEvent public static void tick(ServerTickEvent.Post event) {
        var server = event.getServer();
        // Drops histories whose player is gone, dead, no longer owns the skill, or is in a
        // different level from the one recorded.
        HISTORIES.entrySet().removeIf(entry -> { ServerPlayer p = server.getPlayerList().getPlayer(entry.getKey()); return p == null || !p.isAlive() || !owns(p) || p.level() != entry.getValue().level; });
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Each player is sampled once every SAMPLE ticks, spread out by UUID
            if (Math.floorMod(player.getUUID().hashCode(), SAMPLE) != Math.floorMod(server.getTickCount(), SAMPLE) || !player.isAlive() || !owns(player) || !HISTORIES.containsKey(player.getUUID()) && HISTORIES.size() >= 4) continue;
            History h = HISTORIES.computeIfAbsent(player.getUUID(), id -> new History(player));
            // Moving more than 56 blocks from the last anchor starts a fresh history, because safe
            // rejects any frame centred that far from the cast.
            if (!inside(player.position(), h.anchor, 56D)) { h = new History(player); HISTORIES.put(player.getUUID(), h); } h.anchor = player.position();
            try {
                Frame frame = capture(h);
                // A change in the set of players clears the history, and this frame then becomes
                // its new starting point.
                if (!h.frames.isEmpty() && !players(h.frames.getLast()).equals(players(frame))) h.clear("boundary");
                // Keeps at most 120 / 20 + 2 = 8 frames, enough to cover the full 120 tick window
                // plus one.
                h.frames.addLast(frame); while (h.frames.size() > REWIND_TICKS / SAMPLE + 2) h.frames.removeFirst();
                // The pending changes and paths now live in the frame just captured, so they start
                // over for the next interval.
                long oldest = h.frames.getFirst().tick; h.births.values().removeIf(t -> t < oldest); h.changes.clear(); h.paths.clear();
                if (h.frames.stream().mapToInt(f -> f.changes.size()).sum() > MAX_BLOCKS) h.clear("busy");
            } catch (RuntimeException failure) { h.clear("busy"); LogUtils.getLogger().warn("Bajudja history stopped safely for {}: {}", player.getScoreboardName(), failure.toString()); tell(player, "busy"); }
        }
    }
    private static Set<UUID> players(Frame frame) { Set<UUID> result = new HashSet<>(); frame.entities.forEach((id, state) -> { if (state.player != null) result.add(id); }); return result; }
    /**
     * Builds a frame around h.anchor; it throws when any count, byte or time limit is passed,
     * which the callers treat as busy.
     */
    private static Frame capture(History h) {
        var entities = new LinkedHashMap<UUID, EntityState>(); var containers = new LinkedHashMap<BlockPos, CompoundTag>(); var chunks = new HashSet<Long>();
        long bytes = 0L, started = System.nanoTime(); int playerCount = 0;
        // The box query is only a coarse filter; the sphere test keeps entities within 144 blocks
        // and leaves out echo entities.
        for (Entity e : h.level.getEntities((Entity) null, new AABB(h.anchor, h.anchor).inflate(RECORDING_RADIUS))) if (inside(e.position(), h.anchor, RECORDING_RADIUS) && !e.isRemoved() && !(e instanceof BajudjaEcho)) {
            if (entities.size() >= MAX_ENTITIES) throw new IllegalStateException("entity limit"); CompoundTag nbt = new CompoundTag(); PlayerState ps = null;
            if (e instanceof ServerPlayer p) {
                if (++playerCount > 32) throw new IllegalStateException("player limit");
                // A dead player, or one holding an item on the cursor, would not restore
                // consistently, so the sample is refused.
                if (!p.isAlive() || !p.containerMenu.getCarried().isEmpty()) throw new IllegalStateException("player state in transit");
                // For players only motion and fall distance go into the NBT; everything else
                // restored later comes from PlayerState.
                ListTag motion = new ListTag(); motion.add(DoubleTag.valueOf(p.getDeltaMovement().x)); motion.add(DoubleTag.valueOf(p.getDeltaMovement().y)); motion.add(DoubleTag.valueOf(p.getDeltaMovement().z)); nbt.put("Motion", motion); nbt.putFloat("FallDistance", p.fallDistance);
                var energy = TensuraStorages.getExistenceFrom(p); var food = new CompoundTag(); p.getFoodData().addAdditionalSaveData(food);
                ps = new PlayerState(p.getInventory().save(new ListTag()), p.getEnderChestInventory().createTag(p.registryAccess()), CuriosApi.getCuriosInventory(p).map(c -> c.saveInventory(false).copy()).orElseGet(ListTag::new), p.getActiveEffects().stream().map(MobEffectInstance::new).toList(), food, p.getHealth(), p.getAbsorptionAmount(), p.totalExperience, p.experienceLevel, p.experienceProgress, energy.getMagicule(), energy.getAura(), energy.getSpiritualHealth(), p.getRemainingFireTicks(), p.getAirSupply());
                // Effects are not serialized, so each one is counted as 256 bytes toward the
                // budget.
                bytes += ps.inventory.sizeInBytes() + ps.ender.sizeInBytes() + ps.curios.sizeInBytes() + ps.food.sizeInBytes() + ps.effects.size() * 256L;
            } else if (!e.saveAsPassenger(nbt)) continue;
            // Passengers are stripped so that each entity is restored on its own, from its own
            // entry.
            nbt.remove("Passengers"); bytes += nbt.sizeInBytes(); entities.put(e.getUUID(), new EntityState(nbt, e.position(), e.getYRot(), e.getXRot(), ps));
            // Also stops after 25 ms of wall time measured from the start of the capture.
            if (bytes > MAX_FRAME_BYTES || System.nanoTime() - started > 25_000_000L) throw new IllegalStateException("snapshot budget");
        }
        int cx = BlockPos.containing(h.anchor).getX() >> 4, cz = BlockPos.containing(h.anchor).getZ() >> 4;
        // Only chunks that are loaded right now are scanned and listed in chunks, which safe later
        // requires to cover the restored area.
        for (int x = cx - RECORDING_CHUNKS; x <= cx + RECORDING_CHUNKS; x++) for (int z = cz - RECORDING_CHUNKS; z <= cz + RECORDING_CHUNKS; z++) { var chunk = h.level.getChunkSource().getChunkNow(x, z); if (chunk == null) continue; chunks.add(chunk.getPos().toLong());
            // A block entity that yields no NBT makes the whole frame unusable, so capture throws
            // instead of skipping it.
            for (BlockPos pos : chunk.getBlockEntitiesPos()) if (inside(pos.getCenter(), h.anchor, RECORDING_RADIUS)) { if (containers.size() >= MAX_BLOCK_ENTITIES) throw new IllegalStateException("block entity limit"); CompoundTag tag = chunk.getBlockEntityNbtForSaving(pos, h.level.registryAccess()); if (tag == null) throw new IllegalStateException("unavailable block entity snapshot"); bytes += tag.sizeInBytes(); containers.put(pos.immutable(), tag.copy()); if (bytes > MAX_FRAME_BYTES || System.nanoTime() - started > 25_000_000L) throw new IllegalStateException("snapshot budget"); } }
        return new Frame(h.level.getGameTime(), h.anchor, entities, containers, chunks, new LinkedHashMap<>(h.changes), new HashMap<>(h.paths));
    }
    /**
     * Accepts a window only if restoring its first frame around center cannot conflict with the
     * state outside the sphere.
     */
    private static boolean safe(History h, Vec3 center) {
        if (h.frames.stream().anyMatch(f -> !inside(center, f.center, 56D))) return false; Map<UUID, Boolean> membership = new HashMap<>(); Map<BlockPos, CompoundTag> outsideContainers = new HashMap<>(); Map<UUID, PlayerState> outsidePlayers = new HashMap<>();
        // Paths in the first frame are skipped because they describe movement before the target
        // moment. A box whose nearest point is inside 80 blocks but whose farthest corner is
        // outside means a crossing; for example, x from 70 to 90 with the centre at 0 gives 70² ≤
        // 6400 and 90² > 6400.
        for (Frame frame : h.frames) {
            // Reject movement paths that cross the edge of the rewind sphere
            if (frame != h.frames.getFirst()) for (AABB box : frame.paths.values()) { double nearest = box.distanceToSqr(center), dx = Math.max(Math.abs(box.minX - center.x), Math.abs(box.maxX - center.x)), dy = Math.max(Math.abs(box.minY - center.y), Math.abs(box.maxY - center.y)), dz = Math.max(Math.abs(box.minZ - center.z), Math.abs(box.maxZ - center.z)); if (nearest <= RADIUS * RADIUS && dx * dx + dy * dy + dz * dz > RADIUS * RADIUS) return false; }
            // An entity inside the sphere must be in the first frame or be born at or after it;
            // each entity must stay on one side of the edge in every frame; players outside must
            // keep the same inventory, curios and ender chest.
            for (var entry : frame.entities.entrySet()) { EntityState state = entry.getValue(); boolean in = inside(state.pos, center, RADIUS); if (in && !h.frames.getFirst().entities.containsKey(entry.getKey()) && h.births.getOrDefault(entry.getKey(), Long.MIN_VALUE) < h.frames.getFirst().tick) return false; Boolean old = membership.putIfAbsent(entry.getKey(), in); if (old != null && old != in) return false; if (!in && state.player != null) { var before = outsidePlayers.putIfAbsent(entry.getKey(), state.player); if (before != null && (!before.inventory.equals(state.player.inventory) || !before.curios.equals(state.player.curios) || !before.ender.equals(state.player.ender))) return false; } }
            // Containers outside the sphere are not restored, so their contents must stay the same
            // across all frames.
            for (var entry : frame.containers.entrySet()) if (!inside(entry.getKey().getCenter(), center, RADIUS)) { var before = outsideContainers.putIfAbsent(entry.getKey(), entry.getValue()); if (before != null && !before.equals(entry.getValue())) return false; }
        }
        int cx = BlockPos.containing(center).getX() >> 4, cz = BlockPos.containing(center).getZ() >> 4;
        // Every chunk of the 11 by 11 square around center must be loaded now and must appear in
        // every frame's chunk set.
        for (int x = cx - RADIUS_CHUNKS; x <= cx + RADIUS_CHUNKS; x++) for (int z = cz - RADIUS_CHUNKS; z <= cz + RADIUS_CHUNKS; z++) { if (h.level.getChunkSource().getChunkNow(x, z) == null) return false; long chunk = ChunkPos.asLong(x, z); if (h.frames.stream().anyMatch(f -> !f.chunks.contains(chunk))) return false; }
        return true;
    }
    private static void rewind(ServerPlayer caster, History h, Vec3 center) {
        Frame target = h.frames.getFirst(); Map<UUID, Entity> recreate = new HashMap<>();
        // Missing non-player entities are rebuilt before anything changes, so an NBT that cannot
        // be loaded stops the cast with the world untouched.
        for (var entry : target.entities.entrySet()) if (entry.getValue().player == null && inside(entry.getValue().pos, center, RADIUS) && h.level.getEntity(entry.getKey()) == null) {
            Entity entity = EntityType.loadEntityRecursive(entry.getValue().nbt.copy(), h.level, loaded -> loaded); if (entity == null) throw new IllegalStateException("unsupported entity snapshot"); recreate.put(entry.getKey(), entity);
        }
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(caster).getSkill(TemplateUniqueSkills.BAJUDJA.get()).orElseThrow();
        // Stores the next allowed cast at now plus 160 ticks, next to the skill's own cooldown of
        // 8 seconds.
        var data = caster.getPersistentData().getCompound("PlayerPersisted"); data.putLong(READY, h.level.getGameTime() + REWIND_TICKS + 40L); caster.getPersistentData().put("PlayerPersisted", data);
        instance.setCoolDown(COOLDOWN_SECONDS, 0); instance.addMasteryPoint(caster); instance.markDirty(); restoring = true;
        try {
            // Open menus are closed first so that no client holds a view of inventories or
            // containers that are about to be replaced.
            for (ServerPlayer p : h.level.players()) if (inside(p.position(), center, RADIUS)) p.closeContainer();
            // Frames are undone newest first and the target's own changes are skipped. For stone,
            // then dirt, then air, this applies dirt and then stone. Identity comparison suffices
            // because block states are shared instances.
            for (var it = h.frames.descendingIterator(); it.hasNext();) { Frame f = it.next(); if (f == target) break; for (var change : f.changes.entrySet()) if (inside(change.getKey().getCenter(), center, RADIUS) && h.level.getBlockState(change.getKey()) != change.getValue()) { h.level.removeBlockEntity(change.getKey()); h.level.setBlock(change.getKey(), change.getValue(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS); } }
            // Runs after the blocks are restored, so each recorded container should exist again;
            // if one is missing, the restore stops.
            for (var entry : target.containers.entrySet()) if (inside(entry.getKey().getCenter(), center, RADIUS)) { BlockEntity be = h.level.getBlockEntity(entry.getKey()); if (be == null) throw new IllegalStateException("missing block entity after restore"); be.loadWithComponents(entry.getValue().copy(), h.level.registryAccess()); be.setChanged(); var state = h.level.getBlockState(entry.getKey()); h.level.sendBlockUpdated(entry.getKey(), state, state, Block.UPDATE_ALL); }
            // The entity list is copied first, so discarding entities does not disturb the
            // iteration.
            var current = new ArrayList<Entity>(); h.level.getAllEntities().forEach(current::add);
            // Non-player entities inside the sphere that did not exist at the target are removed.
            for (Entity entity : current) if (!(entity instanceof ServerPlayer) && inside(entity.position(), center, RADIUS) && !target.entities.containsKey(entity.getUUID())) entity.discard();
            for (var entry : target.entities.entrySet()) { EntityState state = entry.getValue(); if (!inside(state.pos, center, RADIUS)) continue; Entity entity = h.level.getEntity(entry.getKey());
                if (state.player != null) { if (entity instanceof ServerPlayer p && p.isAlive()) restorePlayer(p, state); else throw new IllegalStateException("player left history"); continue; }
                // Existing entities are unmounted, reloaded from NBT and moved back; missing ones
                // are added from the copies built at the start.
                if (entity != null) { entity.stopRiding(); entity.ejectPassengers(); entity.load(state.nbt.copy()); entity.teleportTo(state.pos.x, state.pos.y, state.pos.z); } else h.level.addFreshEntity(recreate.get(entry.getKey())); }
            // Spawns an echo at each past position of each player inside the sphere; the int
            // argument is 30 plus one per 5 ticks after the target, so 100 ticks later gives 50.
            for (Frame frame : h.frames) for (var entry : frame.entities.entrySet()) { EntityState state = entry.getValue(); if (state.player != null && inside(state.pos, center, RADIUS) && h.level.getEntity(entry.getKey()) instanceof ServerPlayer p) { BajudjaEcho echo = new BajudjaEcho(ModEntities.BAJUDJA_ECHO.get(), h.level); echo.configure(p, state.pos, state.yaw, state.pitch, 30 + (int) (frame.tick - target.tick) / 5); h.level.addFreshEntity(echo); } }
            for (ServerPlayer p : h.level.players()) if (inside(p.position(), center, RADIUS)) PacketDistributor.sendToPlayer(p, new BajudjaPulsePayload());
            h.level.playSound(null, BlockPos.containing(center), SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.PLAYERS, 4f, 0.55f); h.level.playSound(null, BlockPos.containing(center), SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 3f, 1.6f);
            // Reports the span undone in seconds, for example 120 ticks as 6.0.
            caster.displayClientMessage(Component.translatable("message.tenzzle.bajudja_done", String.format(Locale.ROOT, "%.1f", (h.level.getGameTime() - target.tick) / 20D)), true);
        } finally { restoring = false; for (History other : HISTORIES.values()) if (other.level == h.level && inside(other.anchor, center, RADIUS + RECORDING_RADIUS)) other.clear("warming"); }
    }
    /**
     * Puts back the inventory, ender chest, curios, effects, food, health, experience, energy,
     * fire, air, position and motion recorded in a frame.
     */
    private static void restorePlayer(ServerPlayer p, EntityState state) {
        PlayerState s = state.player; SelfEchoes.clear(p.getUUID()); p.stopRiding(); p.ejectPassengers();
        p.getInventory().load(s.inventory.copy()); p.getEnderChestInventory().fromTag(s.ender.copy(), p.registryAccess()); CuriosApi.getCuriosInventory(p).ifPresent(c -> c.loadInventory(s.curios.copy()));
        p.removeAllEffects(); for (MobEffectInstance effect : s.effects) p.addEffect(new MobEffectInstance(effect));
        // Health is capped at the current maximum health, in case that maximum has dropped since
        // the frame was taken.
        p.setHealth(Math.min(p.getMaxHealth(), s.health)); p.setAbsorptionAmount(s.absorption); p.getFoodData().readAdditionalSaveData(s.food.copy()); p.totalExperience = s.xp; p.experienceLevel = s.level; p.experienceProgress = s.progress; p.setRemainingFireTicks(s.fire); p.setAirSupply(s.air);
        var energy = TensuraStorages.getExistenceFrom(p); energy.setMagicule(s.mp); energy.setAura(s.aura); energy.setSpiritualHealth(s.spirit); energy.markDirty();
        // hurtMarked makes the server send the restored motion to the client.
        p.teleportTo(p.serverLevel(), state.pos.x, state.pos.y, state.pos.z, state.yaw, state.pitch); ListTag motion = state.nbt.getList("Motion", Tag.TAG_DOUBLE); p.setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2)); p.hurtMarked = true; p.fallDistance = state.nbt.getFloat("FallDistance");
        // Sends the full inventory and the experience values to the client so its view matches the
        // restored state.
        p.inventoryMenu.broadcastFullState(); p.connection.send(new ClientboundSetExperiencePacket(s.progress, s.xp, s.level));
    }
}
