/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

/**
 * A loopback channel between the one client and the running server: each message is written to
 * bytes, read into a new instance and handed to the handler registered for the receiving side.
 */
public class SimpleNetworkWrapper {
    private final Map<Class<?>, IMessageHandler<IMessage, ? extends IMessage>> clientHandlers = new HashMap<>();
    private final Map<Class<?>, IMessageHandler<IMessage, ? extends IMessage>> serverHandlers = new HashMap<>();
    /** Every message as its receiver read it, in arrival order. */
    public final List<IMessage> received = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> message, int discriminator, Side side) {
        try {
            (side == Side.CLIENT ? clientHandlers : serverHandlers).put(message,
                    (IMessageHandler<IMessage, ? extends IMessage>) handler.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void sendToServer(IMessage message) {
        NetHandlerPlayServer connection = NetworkRegistry.INSTANCE.connection;
        if (connection != null) deliver(message, serverHandlers, new MessageContext(connection, Side.SERVER));
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        NetHandlerPlayServer connection = NetworkRegistry.INSTANCE.connection;
        if (connection != null && connection.field_147369_b == player) {
            deliver(message, clientHandlers, new MessageContext(null, Side.CLIENT));
        }
    }

    public void sendToDimension(IMessage message, int dimensionId) {
        NetHandlerPlayServer connection = NetworkRegistry.INSTANCE.connection;
        if (connection != null && connection.field_147369_b.field_71093_bK == dimensionId) {
            deliver(message, clientHandlers, new MessageContext(null, Side.CLIENT));
        }
    }

    private void deliver(IMessage message, Map<Class<?>, IMessageHandler<IMessage, ? extends IMessage>> handlers,
                                MessageContext context) {
        IMessageHandler<IMessage, ? extends IMessage> handler = handlers.get(message.getClass());
        if (handler == null) return;
        ByteBuf buf = Unpooled.buffer();
        message.toBytes(buf);
        try {
            IMessage received = message.getClass().getDeclaredConstructor().newInstance();
            received.fromBytes(buf);
            this.received.add(received);
            handler.onMessage(received, context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
