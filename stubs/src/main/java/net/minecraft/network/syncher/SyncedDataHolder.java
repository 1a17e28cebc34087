// Stand-in for Minecraft's SyncedDataHolder: an owner of synched data, told when values arrive.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
