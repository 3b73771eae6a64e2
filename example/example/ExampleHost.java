/* The example host: not part of the mod. It starts the mod the way the game does, on the stand-ins in stubs/. */
package example;

import com.example.DimensionalFogMod.DimFogLoadingPlugin;
import com.example.DimensionalFogMod.DimensionalFogMod;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Boots a client with its integrated server: the coremod first, then the dimensions other mods
 * register, the server with a world per dimension, the client in the Overworld, the mod's proxy
 * and its pre-init, init and post-init; then the player joins.
 *
 * Usage: ExampleHost game-dir [chat line]...
 */
public final class ExampleHost {
    public final DimFogLoadingPlugin coremod = new DimFogLoadingPlugin();
    public final MinecraftServer server;
    public final EntityPlayerMP serverPlayer;
    public final Minecraft client;
    public final EntityPlayerSP player;

    private ExampleHost(File gameDir, boolean dedicatedServer) throws Exception {
        // Each boot is a new game: an earlier one in this JVM is left and its listeners dropped.
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        for (Object listener : new ArrayList<>(MinecraftForge.EVENT_BUS.targets)) MinecraftForge.EVENT_BUS.unregister(listener);
        register(0, "overworld");
        register(-1, "the_nether");
        register(-29, "Planet Mars");
        register(-31, "Venus");
        server = new MinecraftServer(dedicatedServer);
        for (Integer id : DimensionManager.getStaticDimensionIDs()) DimensionManager.initDimension(id);
        WorldServer overworld = server.func_71218_a(0);
        serverPlayer = new EntityPlayerMP(overworld);
        overworld.field_73010_i.add(serverPlayer);
        serverPlayer.permissionLevel = 4;
        server.func_184103_al().func_152603_m().names.add(serverPlayer.func_146103_bH().getName());
        NetworkRegistry.INSTANCE.connection = new NetHandlerPlayServer(serverPlayer);

        client = new Minecraft(gameDir);
        client.field_71441_e = new WorldClient(DimensionManager.createProviderFor(0));
        player = new EntityPlayerSP(client.field_71441_e);
        client.field_71441_e.field_73010_i.add(player);
        client.field_71439_g = player;
        client.field_175622_Z = player;
        client.field_71474_y.field_74335_Z = 1; // GUI scale Small: screens are laid out at the display size

        startMod(new File(gameDir, "config"));
        // The boot ends as the game's does: the player has joined.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    /** Starts the mod as a client with its integrated server. */
    public static ExampleHost boot(File gameDir) throws Exception {
        return new ExampleHost(gameDir, false);
    }

    /** Starts the mod as a client connected to a dedicated server. */
    public static ExampleHost bootWithDedicatedServer(File gameDir) throws Exception {
        return new ExampleHost(gameDir, true);
    }

    private static void register(int id, String name) {
        DimensionManager.registerDimension(id, DimensionType.register(name, "_" + id, id, WorldProvider.class, false));
    }

    /** Sets the @SidedProxy field to its client side and calls the @Mod.EventHandler methods. */
    private static void startMod(File configDir) throws Exception {
        Class<?> modClass = DimensionalFogMod.class;
        if (modClass.getAnnotation(Mod.class) == null) throw new IllegalStateException("not a @Mod class");
        for (Field field : modClass.getDeclaredFields()) {
            SidedProxy sided = field.getAnnotation(SidedProxy.class);
            if (sided != null) field.set(null, Class.forName(sided.clientSide()).getDeclaredConstructor().newInstance());
        }
        Object mod = modClass.getDeclaredConstructor().newInstance();
        for (Object event : new Object[] {new FMLPreInitializationEvent(configDir), new FMLInitializationEvent(),
                new FMLPostInitializationEvent()}) {
            for (Method method : modClass.getDeclaredMethods()) {
                if (method.getAnnotation(Mod.EventHandler.class) != null
                        && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(mod, event);
                }
            }
        }
    }

    /** Runs a typed chat line as a client command, then one client tick. */
    public void chat(String line) {
        ClientCommandHandler.instance.executeCommand(player, line);
        tick();
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One server tick: each world's time moves on, then its world tick and its players' ticks. */
    public void serverTick() {
        for (WorldServer world : new ArrayList<>(server.worlds.values())) {
            world.worldInfo.field_82575_g++;
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, phase, world));
            }
            for (EntityPlayer worldPlayer : new ArrayList<>(world.field_73010_i)) {
                for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, worldPlayer));
                }
            }
        }
    }

    /** A left click at a point of the open screen, as the mouse gives it. */
    public void click(int x, int y) throws Exception {
        Method mouseClicked = GuiScreen.class.getDeclaredMethod("func_73864_a", int.class, int.class, int.class);
        mouseClicked.setAccessible(true);
        mouseClicked.invoke(client.field_71462_r, x, y, 0);
    }

    /** A left click in the middle of the open screen's button with this id. */
    public void clickButton(int id) throws Exception {
        for (GuiButton button : buttons()) {
            if (button.field_146127_k == id) {
                click(button.field_146128_h + button.field_146120_f / 2, button.field_146129_i + button.field_146121_g / 2);
                return;
            }
        }
        throw new IllegalStateException("no button " + id + " on " + client.field_71462_r);
    }

    /** A key typed on the open screen. */
    public void type(char typedChar, int keyCode) throws Exception {
        Method keyTyped = GuiScreen.class.getDeclaredMethod("func_73869_a", char.class, int.class);
        keyTyped.setAccessible(true);
        keyTyped.invoke(client.field_71462_r, typedChar, keyCode);
    }

    public void type(String text) throws Exception {
        for (char c : text.toCharArray()) type(c, 0);
    }

    /** The open screen's text boxes, in the order its class declares them (arrays by index). */
    public List<GuiTextField> textFields() throws Exception {
        List<GuiTextField> fields = new ArrayList<>();
        for (Field field : client.field_71462_r.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = Modifier.isStatic(field.getModifiers()) ? null : field.get(client.field_71462_r);
            if (value instanceof GuiTextField) fields.add((GuiTextField) value);
            if (value instanceof GuiTextField[]) fields.addAll(Arrays.asList((GuiTextField[]) value));
        }
        return fields;
    }

    /** Clicks into a text box, deletes its text with backspace and types the new text. */
    public void fill(GuiTextField field, String text) throws Exception {
        click(field.field_146209_f + 2, field.field_146210_g + 2);
        for (int left = field.func_146179_b().length(); left > 0; left--) type('\b', 14);
        type(text);
    }

    @SuppressWarnings("unchecked")
    public List<GuiButton> buttons() throws Exception {
        Field buttonList = GuiScreen.class.getDeclaredField("field_146292_n");
        buttonList.setAccessible(true);
        return (List<GuiButton>) buttonList.get(client.field_71462_r);
    }

    /** Draws a frame of the open screen (then posts DrawScreenEvent.Post) and returns its strings. */
    public List<String> drawn() {
        client.field_71466_p.drawn.clear();
        if (client.field_71462_r != null) {
            client.field_71462_r.func_73863_a(0, 0, 0.0F);
            MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(client.field_71462_r, 0.0F));
        }
        return new ArrayList<>(client.field_71466_p.drawn);
    }

    public void print(PrintStream out) throws Exception {
        out.println("chat:");
        for (String line : player.chat) out.println("  " + line);
        for (String line : serverPlayer.chat) out.println("  " + line);
        GuiScreen screen = client.field_71462_r;
        out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen == null) return;
        for (String text : drawn()) out.println("  text: " + text);
        for (GuiButton button : buttons()) {
            out.println("  button " + button.field_146127_k + ": " + button.field_146126_j + (button.field_146124_l ? "" : " (disabled)"));
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: ExampleHost game-dir [chat line]...");
            System.exit(2);
        }
        ExampleHost host = boot(new File(args[0]));
        System.out.println("coremod mixin configs: " + host.coremod.getMixinConfigs());
        System.out.println("coremod transformers: " + Arrays.toString(host.coremod.getASMTransformerClass()));
        for (int i = 1; i < args.length; i++) host.chat(args[i]);
        host.print(System.out);
    }
}
