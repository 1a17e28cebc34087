// Stand-in for Minecraft's Level: a flat world (stone below y 64) holding set blocks, block
// entities, weather and entities, with ray clipping and box queries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final RegistryAccess REGISTRY_ACCESS = new RegistryAccess() {};
    // The biomes /fillbiome can place; every position starts in plains.
    public static final Map<ResourceLocation, Holder<Biome>> BIOMES = Map.of(ResourceLocation.withDefaultNamespace("plains"), Holder.direct(new Biome(true, 0.8F)),
            ResourceLocation.withDefaultNamespace("snowy_plains"), Holder.direct(new Biome(true, 0F)), ResourceLocation.withDefaultNamespace("desert"), Holder.direct(new Biome(false, 2F)));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final WorldBorder worldBorder = new WorldBorder();
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected long gameTime;
    protected float rainLevel;
    // Biomes set by /fillbiome, per 4x4x4 cell as vanilla keeps them.
    protected final Map<Long, ResourceLocation> biomes = new HashMap<>();
    // Particles and sounds are not rendered or played; they are only counted.
    public int particleCount, soundCount;
    // What was sent since the last frame (/render): per particle or sound id, its count and lowest and highest y.
    public final Map<String, double[]> sent = new java.util.TreeMap<>();

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    @Override public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    /**
     * Always null in this stub, whereas a server-side level in Minecraft returns its running
     * server.
     */
    public MinecraftServer getServer() { return null; }
    public RegistryAccess registryAccess() { return REGISTRY_ACCESS; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public int getMinBuildHeight() { return dimensionType.minY(); }
    public int getMaxBuildHeight() { return dimensionType.minY() + dimensionType.height(); }
    public boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }
    public boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }

    // ---- weather and biome

    public boolean isRaining() { return rainLevel > 0.2F; }
    public Holder<Biome> getBiome(BlockPos pos) {
        return BIOMES.get(biomes.getOrDefault(quart(pos).asLong(), ResourceLocation.withDefaultNamespace("plains")));
    }

    private static BlockPos quart(BlockPos pos) { return new BlockPos(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2); }

    // Returns the number of cells set.
    public int fillBiome(BlockPos from, BlockPos to, ResourceLocation biome) {
        int count = 0;
        for (BlockPos cell : BlockPos.betweenClosed(quart(from), quart(to))) {
            biomes.put(cell.asLong(), biome);
            count++;
        }
        return count;
    }

    // ---- chunks and blocks

    public boolean hasChunk(int x, int z) { return true; }
    /**
     * hasChunk is always true here, so every position counts as loaded, whereas Minecraft answers
     * from the chunks that are actually loaded.
     */
    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    // The block before any was set: the dimension's flat layers, else stone below y 64.
    public BlockState generated(int y) {
        List<Block> layers = dimensionType.layers();
        if (layers == null) return (y < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
        int i = y - getMinBuildHeight();
        return (i >= 0 && i < layers.size() ? layers.get(i) : Blocks.AIR).defaultBlockState();
    }

    protected LevelChunk chunkData(int x, int z) { return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z))); }

    public LevelChunk getChunk(int x, int z) { return chunkData(x, z); }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return chunkData(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    // Returns false when nothing changed or the position is outside the build height.
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags argument is never read here, whereas Minecraft uses it to choose neighbour
        // updates, client syncing and similar side effects.
        if (isOutsideBuildHeight(pos)) return false;
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state, false);
        if (old == null) return false;
        BlockPos key = pos.immutable();
        if (old.getBlock() != state.getBlock()) chunk.getBlockEntities().remove(key);
        if (state.getBlock() instanceof EntityBlock eb && !chunk.getBlockEntities().containsKey(key)) chunk.getBlockEntities().put(key, eb.newBlockEntity(key, state));
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    // Leaves the block's fluid behind, as vanilla does for waterlogged blocks.
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, fluidBlock(getBlockState(pos)), 3); }

    // A dropping block leaves the item of its own id, where one is registered.
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // No loot table is rolled, unlike Minecraft, whose block drops come from the block's loot,
        // and no break particles or sound are sent either.
        Item item = dropBlock && !isClientSide() ? BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(state.getBlock())) : null;
        if (item != null) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item)));
        return setBlock(pos, fluidBlock(state), 3);
    }

    private static BlockState fluidBlock(BlockState state) {
        FluidState fluid = state.getFluidState();
        return (fluid == FluidState.WATER ? Blocks.WATER : fluid == FluidState.LAVA ? Blocks.LAVA : Blocks.AIR).defaultBlockState();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return isOutsideBuildHeight(pos) ? null : chunkData(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntity(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        if (!isOutsideBuildHeight(pos)) chunkData(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntities().remove(pos);
    }

    /**
     * An empty body here; in Minecraft this notifies listeners and sends the changed block to
     * clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    // First y above the highest block of the column that counts for the heightmap type.
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        LevelChunk chunk = chunkData(pos.getX() >> 4, pos.getZ() >> 4);
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            BlockState s = chunk.getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            boolean counts = type == Heightmap.Types.WORLD_SURFACE ? !s.isAir() : s.blocksMotion() || type != Heightmap.Types.OCEAN_FLOOR && !s.getFluidState().isEmpty();
            if (counts) return new BlockPos(pos.getX(), y + 1, pos.getZ());
        }
        return new BlockPos(pos.getX(), getMinBuildHeight(), pos.getZ());
    }

    /**
     * Checks only the world border, whereas Minecraft's server level also applies spawn
     * protection.
     */
    public boolean mayInteract(Player player, BlockPos pos) { return worldBorder.isWithinBounds(pos); }

    // True when no colliding block overlaps the box.
    public boolean noCollision(Entity entity, AABB box) {
        // Only blocks are checked, each as a full-width box up to collisionTop; Minecraft also
        // tests exact block shapes, colliding entities and the world border.
        BlockPos min = BlockPos.containing(box.minX, box.minY, box.minZ), max = BlockPos.containing(box.maxX, box.maxY, box.maxZ);
        for (BlockPos p : BlockPos.betweenClosed(min, max)) {
            if (getBlockState(p).blocksMotion() && box.intersects(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + getBlockState(p).collisionTop(), p.getZ() + 1)) return false;
        }
        return true;
    }

    // Walks the ray block by block and stops at the first block the context stops at.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        if (dx == 0 && dy == 0 && dz == 0) return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        // Every block the ray stops at is treated as a full cube, unlike Minecraft, which clips
        // against the block's actual shape.
        if (context.stopsAt(getBlockState(new BlockPos(x, y, z)))) return new BlockHitResult(from, Direction.getNearest(-dx, -dy, -dz), new BlockPos(x, y, z), true);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx), tdy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy), tdz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.x : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.y : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.z : from.z - z);
        while (true) {
            double t;
            Direction face;
            if (tx <= ty && tx <= tz) { t = tx; x += sx; tx += tdx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; y += sy; ty += tdy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; z += sz; tz += tdz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
            if (t > 1) break;
            BlockPos pos = new BlockPos(x, y, z);
            if (context.stopsAt(getBlockState(pos))) return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), face, pos, false);
        }
        return BlockHitResult.miss(to, Direction.getNearest(-dx, -dy, -dz), BlockPos.containing(to));
    }

    // ---- entities

    // Posts EntityJoinLevelEvent; a cancelled event or a duplicate UUID keeps the entity out.
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesByUuid.containsKey(entity.getUUID())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        addEntityDirectly(entity);
        return true;
    }

    protected void addEntityDirectly(Entity entity) {
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
    }

    protected void removeEntityDirectly(Entity entity) {
        entitiesById.remove(entity.getId(), entity);
        entitiesByUuid.remove(entity.getUUID(), entity);
    }

    // Entities currently in this level (removed ones and ones that moved away are left out).
    protected List<Entity> liveEntities() {
        List<Entity> list = new ArrayList<>(entitiesById.size());
        for (Entity e : entitiesById.values()) if (!e.isRemoved() && e.level() == this) list.add(e);
        return list;
    }

    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() || e.level() != this ? null : e;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof Player p) list.add(p);
        return list;
    }

    // Entities other than except whose box intersects the area; spectators are left out.
    public List<Entity> getEntities(Entity except, AABB area) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : liveEntities()) if (e != except && !e.isSpectator() && e.getBoundingBox().intersects(area)) list.add(e);
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> !e.isSpectator()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity e : liveEntities()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(area) && filter.test(type.cast(e))) list.add(type.cast(e));
        }
        return list;
    }

    // ---- effects (counted only)

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { particleCount++; }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch); }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        soundCount++;
        note("sound " + sound, y, 1);
    }

    public void note(String what, double y, int count) {
        double[] s = sent.computeIfAbsent(what, k -> new double[] {0, y, y});
        s[0] += count;
        s[1] = Math.min(s[1], y);
        s[2] = Math.max(s[2], y);
    }
}
