// Stand-in for Minecraft Forge 47 (not served by any registry): a channel of numbered messages.
// A message is encoded into a buffer behind its id byte and decoded by id on the other side.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.game.Say;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    public final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(id, type, encoder, decoder, handler);
        byId.put(id, message);
        byType.put(type, message);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        Message<M> message = (Message<M>) byType.get(msg.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(message.id());
        message.encoder().accept(msg, buf);
        // A player with no client (none connected) gets nothing.
        if (target.player().connection != null) target.player().connection.send(name, buf);
    }

    /** The client side: decodes by id and hands the message to its handler. */
    @SuppressWarnings("unchecked")
    public void receive(FriendlyByteBuf buf) {
        String bytes = ByteBufUtil.hexDump(buf.source);
        Message<Object> message = (Message<Object>) byId.get((int) buf.readByte());
        Object msg = message.decoder().apply(buf);
        Say.line("packet " + message.type().getSimpleName() + " [" + bytes + "] reached the client");
        NetworkEvent.Context ctx = new NetworkEvent.Context();
        message.handler().accept(msg, () -> ctx);
    }
}
