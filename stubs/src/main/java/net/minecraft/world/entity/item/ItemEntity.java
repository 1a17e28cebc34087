// Stand-in for Minecraft's ItemEntity: a dropped stack that falls, can be picked up and despawns after 5 minutes.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age, pickupDelay;
    private UUID thrower, target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0F);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        setItem(stack);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public void setTarget(UUID target) { this.target = target; }
    public void setThrower(Entity thrower) { this.thrower = thrower.getUUID(); }

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) { discard(); return; }
        // The delay always counts down here, while vanilla never counts down a delay of 32767.
        if (pickupDelay > 0) pickupDelay--;
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(getDeltaMovement());
        // Ground friction is fixed at 0.588 here; vanilla takes it from the block below.
        setDeltaMovement(getDeltaMovement().multiply(onGround() ? 0.588 : 0.98, 0.98, onGround() ? 0.588 : 0.98));
        if (level().isClientSide()) return;
        if (++age >= LIFETIME) { discard(); return; }
        // Pickup runs from the item's own tick here, while vanilla runs it from the player's;
        // nearby stacks never merge as vanilla's do.
        if (pickupDelay == 0)
            for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) playerTouch(player);
    }

    // Only the target, if one is set, may take it; what fits goes into the inventory.
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || isRemoved() || !player.isAlive() || target != null && !target.equals(player.getUUID())) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (thrower != null) tag.putUUID("Thrower", thrower);
        if (target != null) tag.putUUID("Owner", target);
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess(), new CompoundTag()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        thrower = tag.hasUUID("Thrower") ? tag.getUUID("Thrower") : null;
        target = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        item = tag.contains("Item") ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
        if (item.isEmpty()) discard();
    }
}
