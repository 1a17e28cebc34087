// Stand-in for Minecraft's ClientboundSetExperiencePacket: the experience bar values sent to a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Unlike the game's packet, this one has no getters or stream codec.
 */
public class ClientboundSetExperiencePacket implements Packet<ClientGamePacketListener> {
    private final float experienceProgress;
    private final int totalExperience;
    private final int experienceLevel;

    public ClientboundSetExperiencePacket(float experienceProgress, int totalExperience, int experienceLevel) {
        this.experienceProgress = experienceProgress;
        this.totalExperience = totalExperience;
        this.experienceLevel = experienceLevel;
    }



}
