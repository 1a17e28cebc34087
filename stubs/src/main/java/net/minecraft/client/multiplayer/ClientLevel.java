// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension, its entities twins of the server's.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    // The server level whose blocks and time this client sees (in place of the chunk and time packets).
    private final Level server;

    public ClientLevel(Level server) {
        super(server.dimension(), server.dimensionType(), true);
        this.server = server;
    }

    public Level serverLevel() { return server; }

    @Override
    public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    @Override
    public long getGameTime() { return server.getGameTime(); }

    public void addEntity(Entity entity) { addEntityDirectly(entity); }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = entitiesById.get(id);
        if (entity == null) return;
        entity.setRemoved(reason);
        removeEntityDirectly(entity);
    }

    public Iterable<Entity> entitiesForRendering() { return liveEntities(); }

    public void tickEntities() {
        for (Entity entity : List.copyOf(liveEntities())) {
            if (entity.isRemoved()) continue;
            entity.setOldPosAndRot();
            entity.tickCount++;
            entity.tick();
        }
    }
}
