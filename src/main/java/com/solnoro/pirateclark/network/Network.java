/*
 * Sets up one Forge SimpleChannel named pirateclark:main that carries two server-to-client
 * messages. register() must run before either send method is used and assigns message ids in call
 * order, so both sides need the same order. SequenceMessage carries one phase byte and
 * JumpscareMessage carries nothing. Each handler queues its work for the main thread and calls
 * ClientHooks only on the client dist, so the server side never reaches client code.
 */
package com.solnoro.pirateclark.network;

import com.solnoro.pirateclark.client.ClientHooks;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Network {
    private Network() {}

    /**
     * Client and server accept each other only when the other side reports exactly this string,
     * through VERSION::equals.
     */
    private static final String VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("pirateclark", "main"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals
    );

    /**
     * Incremented on each registration, so the first call to register gives SequenceMessage id 0
     * and JumpscareMessage id 1.
     */
    private static int nextId = 0;

    public static void register() {
        CHANNEL.registerMessage(nextId++, SequenceMessage.class, SequenceMessage::encode, SequenceMessage::decode,
                SequenceMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(nextId++, JumpscareMessage.class, JumpscareMessage::encode, JumpscareMessage::decode,
                JumpscareMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Sends a sequence phase (0-5, where 5 ends the event) to the player. */
    public static void sendSequence(ServerPlayer player, int phase) {
        // The PLAYER distributor targets the single given connection, so callers loop over players
        // themselves.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SequenceMessage(phase));
    }

    public static void sendJumpscare(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new JumpscareMessage());
    }

    public static class SequenceMessage {
        final int phase;

        public SequenceMessage(int phase) {
            this.phase = phase;
        }

        static void encode(SequenceMessage msg, FriendlyByteBuf buf) {
            // Only the low 8 bits are written, and readByte returns a signed byte; phases 0 to 5
            // round-trip, but 200 would arrive as -56.
            buf.writeByte(msg.phase);
        }

        static SequenceMessage decode(FriendlyByteBuf buf) {
            return new SequenceMessage(buf.readByte());
        }

        static void handle(SequenceMessage msg, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork moves the call off the network thread; on a non-client dist
            // unsafeRunWhenOn runs nothing.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientHooks.onSequence(msg.phase)));
            // Marked handled at once, before the queued work runs.
            ctx.get().setPacketHandled(true);
        }
    }

    public static class JumpscareMessage {
        /**
         * No fields, so there is no payload to write, and decode builds a fresh empty instance.
         */
        static void encode(JumpscareMessage msg, FriendlyByteBuf buf) {
        }

        static JumpscareMessage decode(FriendlyByteBuf buf) {
            return new JumpscareMessage();
        }

        static void handle(JumpscareMessage msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> ClientHooks::onJumpscare));
            ctx.get().setPacketHandled(true);
        }
    }
}
