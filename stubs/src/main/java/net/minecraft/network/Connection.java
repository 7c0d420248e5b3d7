// Stand-in for Minecraft 1.20.1 (not served by any registry): a player's link to its client. The
// client is in this process (single player), so a packet is handed to the channel's client side.
package net.minecraft.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;

public class Connection {
    public void send(ResourceLocation channel, FriendlyByteBuf buf) {
        NetworkRegistry.CHANNELS.get(channel).receive(buf);
    }
}
