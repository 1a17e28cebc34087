// Stand-in for Minecraft's ServerLevel: ticking with the NeoForge tick events, scheduled block
// ticks, weather, particles (counted), natural spawn checks and saving to <gameDir>/world.
package net.minecraft.server.level;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /**
     * Repeat ticks for the same position and block are all kept and all run, whereas the game
     * drops a duplicate schedule.
     */
    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final Path folder;
    private final List<ScheduledTick> blockTicks = new ArrayList<>();
    private boolean raining;
    private int weatherTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { this(server, dimension, DimensionType.OVERWORLD); }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) {
        super(dimension, type, false);
        this.server = server;
        Path world = server.getServerDirectory().resolve("world");
        ResourceLocation id = dimension.location();
        folder = dimension == OVERWORLD ? world : world.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
        dataStorage = new DimensionDataStorage(folder.resolve("data"), registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    // ---- chunks

    @Override public boolean hasChunk(int x, int z) { return chunkSource.hasChunk(x, z); }
    @Override protected LevelChunk chunkData(int x, int z) { return super.chunkData(x, z); }
    @Override public LevelChunk getChunk(int x, int z) { return chunkSource.getChunk(x, z, true); }
    public boolean setChunkForced(int x, int z, boolean forced) { return chunkSource.setForced(x, z, forced); }

    // ---- entities and players

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() { return (List<ServerPlayer>) (List<?>) super.players(); }

    public Entity getEntity(UUID id) {
        Entity e = entitiesByUuid.get(id);
        return e == null || e.isRemoved() || e.level() != this ? null : e;
    }

    public Iterable<Entity> getAllEntities() { return liveEntities(); }

    // For an entity arriving from another level; posts EntityJoinLevelEvent like a fresh entity.
    public void addDuringTeleport(Entity entity) {
        if (entity.level() != this) entity.setLevel(this);
        if (!NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) addEntityDirectly(entity);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        if (entitiesById.get(player.getId()) != player) return;
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(player, this));
        removeEntityDirectly(player);
    }

    // Stand-in's natural spawn: the mob is placed at the position unless PositionCheck says FAIL.
    public <T extends Mob> T trySpawnNaturally(EntityType<T> type, BlockPos pos) {
        T mob = type.create(this);
        if (mob == null) return null;
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360F, 0F);
        MobSpawnEvent.PositionCheck check = NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(mob, this, MobSpawnType.NATURAL));
        if (check.getResult() == MobSpawnEvent.PositionCheck.Result.FAIL) return null;
        return addFreshEntity(mob) ? mob : null;
    }

    // ---- blocks

    public void scheduleTick(BlockPos pos, Block block, int delay) { blockTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay)); }

    // ---- weather

    // Sets the weather of every level of the server at once (no fade); a duration of 0 keeps it
    // until changed. Levels share the weather, as vanilla's derived levels do.
    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        // The thundering flag is ignored here, unlike the game.
        for (ServerLevel level : server.getAllLevels()) level.applyWeather(raining, raining ? rainTime : clearTime);
    }

    private void applyWeather(boolean raining, int time) {
        this.raining = raining;
        weatherTime = time;
        rainLevel = raining ? 1F : 0F;
    }

    private void tickWeather() {
        // When the rain time runs out the weather clears for good, and a clear time running out
        // never starts rain; the game instead toggles the weather and picks a new random duration.
        if (weatherTime > 0 && --weatherTime == 0 && raining) applyWeather(false, 0);
    }

    // ---- particles (counted only)

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Nothing is sent; the return is every player in the level, whereas the game counts only
        // the players the packet reached, those within range. Options that are not a bare
        // ParticleType are all noted as minecraft:dust.
        particleCount += count;
        note("particle " + (particle instanceof ParticleType<?> t ? BuiltInRegistries.PARTICLE_TYPE.getKey(t) : "minecraft:dust"), y, count);
        return players().size();
    }

    // ---- ticking

    public void tick() { tick(() -> true); }

    public void tick(BooleanSupplier hasTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTime, this));
        gameTime++;
        tickWeather();
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = blockTicks.iterator(); it.hasNext();) {
            ScheduledTick t = it.next();
            if (t.due <= gameTime) { due.add(t); it.remove(); }
        }
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos);
            if (state.is(t.block)) state.tick(this, t.pos, random);
        }
        // Entities tick here without any check that their chunk is loaded, unlike the game.
        for (Entity e : liveEntities()) {
            if (e.isRemoved() || e.level() != this) continue;
            // As in vanilla, the level counts the entity's age, whether or not its own tick calls super.
            e.setOldPosAndRot();
            e.tickCount++;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
            e.tick();
            if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (!e.isRemoved() && e.level() == this) continue;
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
            removeEntityDirectly(e);
        }
        chunkSource.dropUnloaded(new ArrayList<>(chunks.values()));
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTime, this));
    }

    // ---- saving: <folder>/level.dat holds time, weather, biomes set, changed blocks, block entities, scheduled block ticks and entities

    public void save() {
        // Unlike the game's region files, the whole level goes into one NBT file, with blocks kept
        // only where they differ from the generated block at their height.
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", gameTime);
        tag.putBoolean("Raining", raining);
        tag.putInt("WeatherTime", weatherTime);
        ListTag blocks = new ListTag(), blockEntities = new ListTag(), entities = new ListTag(), forced = new ListTag();
        for (LevelChunk chunk : chunks.values()) {
            ChunkPos cp = chunk.getPos();
            LevelChunkSection[] sections = chunk.getSections();
            for (int i = 0; i < sections.length; i++) {
                int baseY = getMinBuildHeight() + i * 16;
                if (!sections[i].maybeHas(s -> s != generated(baseY) && s != generated(baseY + 15))) continue;
                for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                    BlockState s = sections[i].getBlockState(x, y, z);
                    if (s == generated(baseY + y)) continue;
                    CompoundTag b = new CompoundTag();
                    b.putInt("x", cp.getMinBlockX() + x);
                    b.putInt("y", baseY + y);
                    b.putInt("z", cp.getMinBlockZ() + z);
                    b.putString("state", s.toString());
                    blocks.add(b);
                }
            }
            for (BlockPos pos : chunk.getBlockEntitiesPos()) blockEntities.add(chunk.getBlockEntityNbtForSaving(pos, registryAccess()));
        }
        for (Entity e : liveEntities()) {
            CompoundTag et = new CompoundTag();
            if (!(e instanceof Player) && e.saveAsPassenger(et)) entities.add(et);
        }
        // The Loaded list holds forced chunks and chunks fetched with load set alike, so both come
        // back forced after load.
        for (long c : chunkSource.loadedChunks()) {
            CompoundTag ct = new CompoundTag();
            ct.putLong("pos", c);
            forced.add(ct);
        }
        tag.put("Blocks", blocks);
        tag.put("BlockEntities", blockEntities);
        tag.put("Entities", entities);
        tag.put("Loaded", forced);
        ListTag ticks = new ListTag();
        for (ScheduledTick t : blockTicks) {
            CompoundTag b = new CompoundTag();
            b.putIntArray("pos", new int[] {t.pos.getX(), t.pos.getY(), t.pos.getZ()});
            b.putString("block", String.valueOf(BuiltInRegistries.BLOCK.getKey(t.block)));
            b.putLong("due", t.due);
            ticks.add(b);
        }
        tag.put("BlockTicks", ticks);
        ListTag biomeCells = new ListTag();
        biomes.forEach((cell, biome) -> {
            CompoundTag b = new CompoundTag();
            b.putLong("cell", cell);
            b.putString("biome", biome.toString());
            biomeCells.add(b);
        });
        tag.put("Biomes", biomeCells);
        try {
            Files.createDirectories(folder);
            NbtIo.write(tag, folder.resolve("level.dat"));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot save level " + dimension().location(), e);
        }
        dataStorage.save();
    }

    public void load() {
        Path file = folder.resolve("level.dat");
        if (!Files.exists(file)) return;
        CompoundTag tag;
        try {
            tag = NbtIo.read(file);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read level " + file, e);
        }
        gameTime = tag.getLong("Time");
        for (Tag t : tag.getList("BlockTicks", Tag.TAG_COMPOUND)) {
            int[] p = ((CompoundTag) t).getIntArray("pos");
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(((CompoundTag) t).getString("block")));
            if (block != null && p.length == 3) blockTicks.add(new ScheduledTick(new BlockPos(p[0], p[1], p[2]), block, ((CompoundTag) t).getLong("due")));
        }
        applyWeather(tag.getBoolean("Raining"), tag.getInt("WeatherTime"));
        for (Tag t : tag.getList("Loaded", Tag.TAG_COMPOUND)) {
            long c = ((CompoundTag) t).getLong("pos");
            chunkSource.setForced((int) c, (int) (c >> 32), true);
        }
        for (Tag t : tag.getList("Biomes", Tag.TAG_COMPOUND)) biomes.put(((CompoundTag) t).getLong("cell"), ResourceLocation.parse(((CompoundTag) t).getString("biome")));
        for (Tag t : tag.getList("Blocks", Tag.TAG_COMPOUND)) {
            CompoundTag b = (CompoundTag) t;
            BlockState state = parseState(b.getString("state"));
            if (state != null) setBlock(new BlockPos(b.getInt("x"), b.getInt("y"), b.getInt("z")), state, 3);
        }
        for (Tag t : tag.getList("BlockEntities", Tag.TAG_COMPOUND)) {
            CompoundTag b = (CompoundTag) t;
            BlockEntity be = getBlockEntity(new BlockPos(b.getInt("x"), b.getInt("y"), b.getInt("z")));
            if (be != null) be.loadWithComponents(b, registryAccess());
        }
        for (Tag t : tag.getList("Entities", Tag.TAG_COMPOUND)) {
            Entity e = EntityType.loadEntityRecursive((CompoundTag) t, this, loaded -> loaded);
            if (e != null && !NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this, true)).isCanceled()) addEntityDirectly(e);
        }
    }

    // Parses "namespace:id[prop=value,...]"; unknown blocks give null, unknown properties are skipped.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState parseState(String text) {
        int bracket = text.indexOf('[');
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(bracket < 0 ? text : text.substring(0, bracket)));
        if (block == null) return null;
        BlockState state = block.defaultBlockState();
        if (bracket < 0) return state;
        for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
            String[] kv = pair.split("=", 2);
            for (Property<?> p : state.getProperties()) {
                if (kv.length == 2 && p.getName().equals(kv[0].trim())) {
                    Property raw = p;
                    BlockState current = state;
                    state = (BlockState) raw.getValue(kv[1].trim()).map(v -> current.setValue(raw, (Comparable) v)).orElse(state);
                }
            }
        }
        return state;
    }
}
