// The stand-in game (plays Forge's and Minecraft's part; not their code): loads the mod as Forge
// does, starts an integrated world with one op player, and reads typed lines until input ends.
package standin.game;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.joml.Vector3f;

/**
 * Loads one mod the way Forge would, builds a one-player integrated world, then drives it from
 * typed lines. start() must run first. It creates the client, constructs the mod inside a fresh
 * loading context and posts the mod-bus events in a fixed order. It then spawns and connects the
 * player and posts command registration on the game-wide bus. run() sends each line to a command,
 * ticks, a rendered frame or WorldVerbs. The renderer providers and overlays the mod registers are
 * kept here and read by frame(), which draws the client's view into a PNG.
 */
public class Game {
    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer player;
    public Minecraft minecraft;
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /**
     * Filled by the mod during RegisterRenderers in loadMod; drawEntity turns each provider into a
     * renderer on first use.
     */
    public final Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders = new HashMap<>();
    /**
     * Cache of built renderers per type. computeIfAbsent stores nothing when its function gives
     * null, so a type without a provider is looked up again on every frame.
     */
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    /**
     * Insertion order is drawing order; a re-registered id replaces its overlay but keeps its
     * original place.
     */
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        Game game = new Game();
        game.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Stops at end of input; run reports its own failures, so one bad line does not end the
        // loop.
        for (String line; (line = in.readLine()) != null; ) game.run(line);
    }

    /** The client is made first, then the mod is loaded, then the world starts. */
    public void start() throws Exception {
        minecraft = new Minecraft();
        loadMod();
        server = new MinecraftServer();
        level = new ServerLevel(server);
        server.levels.add(level);
        player = new ServerPlayer(server, level, "Player");
        // The y value comes from the leaf-skipping heightmap at column 0,0, and x and z of 0.5 put
        // the player in the middle of that block column.
        player.m_7678_(0.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5, 0f, 0f);
        server.m_6846_().m_11314_().add(player);
        level.m_7967_(player);
        connect();
        // Posted after loadMod, so listeners that the mod's constructor put on the game-wide bus
        // fill the dispatcher; until then no commands exist.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        Say.line("world started: " + player.m_7755_().getString() + " stands at " + player.m_20183_());
    }

    /** As Forge: the @Mod class whose id mods.toml names, then the mod-bus events in order. */
    private void loadMod() throws Exception {
        URL toml = Game.class.getClassLoader().getResource("META-INF/mods.toml");
        // Only the first modId entry counts, and the file is read whole in the platform's default
        // charset.
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes()));
        if (!id.find()) throw new IllegalStateException("mods.toml names no mod");
        // The context must be current before the constructor runs, so that
        // FMLJavaModLoadingContext.get() inside the mod returns it and the mod's listeners land on
        // the bus posted to below.
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.begin();
        // Initialising the class runs its static initialisers; a missing public no-argument
        // constructor throws out of start.
        Class.forName(findModClass(toml.toURI(), id.group(1)), true, Game.class.getClassLoader())
                .getConstructor().newInstance();
        IEventBus bus = context.getModEventBus();
        // Each RegisterEvent fills only the registry it names, because DeferredRegister listeners
        // compare registries. Attributes come after both, so attribute code can already resolve
        // registered entity types; RegistryObject.get throws before its registry has fired.
        bus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        bus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
        bus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        bus.post(setup);
        // Work enqueued during setup runs only after every listener has returned, in enqueue
        // order, and each run completes its returned future.
        setup.work.forEach(Runnable::run);
        // On a dedicated server these two events never fire, so frame draws no entities and no
        // overlays.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            bus.post(new EntityRenderersEvent.RegisterRenderers(rendererProviders));
            bus.post(new RegisterGuiOverlaysEvent(overlays));
        }
    }

    /** Scans the mod's classes for @Mod(id) without loading them, as Forge's scanner does. */
    private static String findModClass(URI toml, String modId) throws IOException {
        // Path.of on a jar: URI only resolves once that zip file system is open; it is left open
        // for the walk below.
        if ("jar".equals(toml.getScheme())) FileSystems.newFileSystem(toml, Map.of());
        // Climbs from META-INF/mods.toml to the root that holds the classes, e.g.
        // /out/classes/META-INF/mods.toml gives /out/classes.
        Path root = Path.of(toml).getParent().getParent();
        String[] found = new String[1];
        try (Stream<Path> files = Files.walk(root)) {
            // The stream's iterator is adapted to Iterable so that the IOException from
            // readAllBytes can propagate, which a forEach lambda could not do.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // SKIP_CODE leaves method bodies unparsed; only class-level annotations are
                // inspected, and no class is loaded.
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        if (!desc.equals("Lnet/minecraftforge/fml/common/Mod;")) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visit(String name, Object value) {
                                // Any annotation value equal to the id counts; if several classes
                                // carry it, the last one the walk reaches wins.
                                if (modId.equals(value)) found[0] = reader.getClassName().replace('/', '.');
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        if (found[0] == null) throw new IllegalStateException("no @Mod class for " + modId);
        return found[0];
    }

    /** The local client joins: its level, its player and the connection packets take. */
    public void connect() {
        // SimpleChannel.send drops packets for a player whose connection is null, so this
        // assignment is what lets messages reach the client.
        player.connection = new Connection();
        minecraft.f_91073_ = new ClientLevel(level);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, player);
    }

    /**
     * Undoes connect: afterwards packets are dropped, and frame draws only the overlays and the
     * screen.
     */
    public void disconnect() {
        player.connection = null;
        minecraft.f_91073_ = null;
        minecraft.f_91074_ = null;
    }

    /** One typed line. */
    public void run(String line) {
        // The split happens before the checks; a blank line gives one empty word and returns just
        // below.
        String[] words = line.trim().split("\\s+");
        try {
            // Only a # in the first column marks a comment; an indented one falls through to
            // WorldVerbs and is reported as unknown.
            if (line.isBlank() || line.startsWith("#")) return;
            // Slash lines run as the player at permission level 2. Console lines run with no
            // entity at level 4, with substring(7) cutting off the word console, so console   say
            // hi runs say hi.
            if (line.startsWith("/")) command(line.substring(1), new CommandSourceStack(server, player, 2));
            else if (words[0].equals("console")) command(line.trim().substring(7).trim(), new CommandSourceStack(server, null, 4));
            else if (words[0].equals("tick")) tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            else if (words[0].equals("frame")) frame(words.length > 1 ? words[1] : "frame.png");
            else if (!WorldVerbs.run(this, words)) Say.line("unknown line: " + line);
        } catch (RuntimeException | IOException e) {
            // Catches RuntimeException, including NumberFormatException from a bad tick count, and
            // IOException from frame; an Error still ends main.
            Say.line("failed: " + e);
        }
    }

    private void command(String text, CommandSourceStack source) {
        try {
            // Only syntax failures are printed here; other exceptions from the command escape to
            // run.
            commands.execute(text, source);
        } catch (CommandSyntaxException e) {
            Say.line("[error] " + e.getMessage());
        }
    }

    /** N game ticks: the server's, then the client's. */
    public void tick(int n) {
        // The server ticks first, so the client's tick sees what the server did in that tick; n of
        // zero or less does nothing.
        for (int i = 0; i < n; i++) {
            server.tick();
            minecraft.tick();
        }
    }

    /** The client's current frame: the world (background and entities), the HUD, the screen. */
    public void frame(String file) throws IOException {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_RGB);
        GuiGraphics graphics = new GuiGraphics(image);
        ClientLevel world = minecraft.f_91073_;
        if (world != null) {
            Camera camera = new Camera();
            // Single player: the view is the player's own eye.
            camera.position = player.m_146892_();
            FogRenderer.m_109018_(camera, 0f, world, 12, 0f);
            // The background is taken from RenderSystem.clearColor as it stands after the fog call
            // above.
            float[] c = RenderSystem.clearColor;
            // Each float channel from 0 to 1 is scaled to 0 to 255 and packed as opaque ARGB: 0.5,
            // 0.25, 1.0 gives 0xFF8040FF.
            graphics.m_280509_(0, 0, image.getWidth(), image.getHeight(),
                    0xFF000000 | Math.round(c[0] * 255) << 16 | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255));
            // The sky colour is only reported, not drawn.
            Vec3 sky = world.m_171660_(camera.position, 0f);
            Say.line(String.format("frame background %.3f %.3f %.3f, sky %.3f %.3f %.3f", c[0], c[1], c[2],
                    sky.f_82479_, sky.f_82480_, sky.f_82481_));
            // Entities paint over the background and over each other in the world's order, with no
            // depth test.
            for (Entity entity : world.m_104735_()) drawEntity(entity, camera, image);
        }
        // Overlays run even without a world, in registration order, and the open screen, if any,
        // paints last.
        for (IGuiOverlay overlay : overlays.values()) overlay.render(new ForgeGui(), graphics, 0f, image.getWidth(), image.getHeight());
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_88315_(graphics, 0, 0, 0f);
        ImageIO.write(image, "png", new File(file));
        Say.line("frame written to " + file);
    }

    @SuppressWarnings("unchecked")
    private void drawEntity(Entity entity, Camera camera, BufferedImage image) {
        // A null from the function is not stored, so an entity whose type has no provider is
        // skipped now and looked up again next frame.
        EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) renderers.computeIfAbsent(entity.m_6095_(), type -> {
            EntityRendererProvider<?> provider = rendererProviders.get(type);
            return provider == null ? null : provider.m_174009_(new EntityRendererProvider.Context());
        });
        if (renderer == null) return;
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        PoseStack pose = new PoseStack();
        // Translating by the entity's offset from the camera leaves the vertices camera-relative,
        // which fillQuads needs because it projects from the origin.
        pose.m_252880_((float) (entity.m_20185_() - camera.position.f_82479_), (float) (entity.m_20186_() - camera.position.f_82480_),
                (float) (entity.m_20189_() - camera.position.f_82481_));
        // Daylight: sky light 15, block light 0.
        renderer.m_7392_(entity, entity.m_146908_(), 0f, pose, buffers, 15 << 20);
        for (Map.Entry<RenderType, BufferBuilder> e : buffers.buffers.entrySet()) {
            List<BufferBuilder.Vertex> vertices = e.getValue().vertices;
            // The reported light is the first vertex's. 15 << 20 is 0xF00000 and reads back as
            // block light 0 and sky light 15, while an empty buffer reports 0 and 0.
            int light = vertices.isEmpty() ? 0 : vertices.get(0).light;
            Say.line(entity.getClass().getSimpleName() + " drew " + vertices.size() + " vertices with "
                    + e.getKey().texture() + ", block light " + ((light >> 4) & 0xF) + ", sky light " + ((light >> 20) & 0xF));
            // The player's yaw stands in for the camera's, since the camera holds only a position
            // here.
            fillQuads(vertices, player.m_146908_(), image);
        }
    }

    /** The quads seen from the camera along its yaw (90 degrees wide), shaded by their normals. */
    private static void fillQuads(List<BufferBuilder.Vertex> vertices, float yaw, BufferedImage image) {
        // half is both the screen centre and the focal scale, so a point as far to the side as it
        // is ahead lands on the image edge, which gives a 90-degree view.
        double sin = Math.sin(Math.toRadians(yaw)), cos = Math.cos(Math.toRadians(yaw)), half = image.getWidth() / 2.0;
        Graphics2D g = image.createGraphics();
        quads:
        for (int i = 0; i + 3 < vertices.size(); i += 4) {
            Polygon quad = new Polygon();
            for (int k = 0; k < 4; k++) {
                Vector3f p = vertices.get(i + k).position;
                // Rotates into view space: at yaw 0, sin is 0 and cos is 1, so depth is z and
                // right is -x, looking toward +z.
                double depth = -p.x * sin + p.z * cos, right = -p.x * cos - p.z * sin;
                // One vertex nearer than 0.1 drops the whole quad, which keeps points behind the
                // camera and near-zero divisors out of the projection.
                if (depth < 0.1) continue quads;
                // For example, in a 320 by 240 image (half = 160), right 1 at depth 2 lands at x
                // 240; screen y grows downward, hence the minus.
                quad.addPoint((int) (half + right / depth * half), (int) (image.getHeight() / 2.0 - p.y / depth * half));
            }
            Vector3f n = vertices.get(i).normal;
            // For unit normals, a top or bottom face gives 200, an x-facing face 150 and a
            // z-facing face 110.
            int shade = (int) (110 + 90 * Math.abs(n.y) + 40 * Math.abs(n.x));
            g.setColor(new Color(shade, shade, shade));
            g.fillPolygon(quad);
        }
        g.dispose();
    }
}
