// Stand-in for the integrated client: a client level of twins kept in step with the host's server level,
// the client tick, and the console's /config (a mod's config screen) and /render (one frame).
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToDoubleFunction;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ClientView {
    // Server entity -> its twin in the client level.
    private static final Map<Entity, Entity> TWINS = new IdentityHashMap<>();
    private static boolean started;

    private ClientView() {}

    static void init() {
        if (started) return;
        started = true;
        // The client ticks after the server's tick, as the integrated client follows its server.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ServerTickEvent.Post.class, e -> tick(e.getServer()));
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, e -> {
            TWINS.clear();
            Minecraft.getInstance().level = null;
            Minecraft.getInstance().player = null;
        });
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, e -> register(e.getDispatcher()));
    }

    private static void tick(MinecraftServer server) {
        ClientLevel level = sync(server);
        if (level == null) return;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        level.tickEntities();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // What the server sends: the host's level, its entities added, updated and removed. Returns the client level.
    public static ClientLevel sync(MinecraftServer server) {
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) return null;
        // Only the first listed player gets a client view here, where each real client follows its
        // own player.
        ServerPlayer host = players.get(0);
        ServerLevel source = host.serverLevel();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.level.serverLevel() != source) {
            TWINS.clear();
            mc.level = new ClientLevel(source);
        }
        ClientLevel level = mc.level;
        TWINS.entrySet().removeIf(e -> {
            boolean gone = e.getKey().isRemoved() || e.getKey().level() != source;
            if (gone) level.removeEntity(e.getValue().getId(), Entity.RemovalReason.DISCARDED);
            return gone;
        });
        for (Entity entity : source.getAllEntities()) {
            Entity twin = TWINS.get(entity);
            if (twin == null) {
                twin = entity == host ? new LocalPlayer(level, host.getScoreboardName())
                        : entity instanceof Player p ? new AbstractClientPlayer(level, p.getScoreboardName()) {}
                        : entity.getType().create(level);
                if (twin == null) continue;
                twin.setId(entity.getId());
                twin.tickCount = entity.tickCount;
                TWINS.put(entity, twin);
                copy(entity, twin);
                level.addEntity(twin);
                if (entity == host) mc.player = (LocalPlayer) twin;
            } else if (!twin.isRemoved()) {
                copy(entity, twin);
            }
        }
        return level;
    }

    // Position, rotation, saved state (with the persistent data that holds the skills) and synched data.
    private static void copy(Entity from, Entity to) {
        // Vanilla never sends saved state, so twins here see persistent data a real client would
        // not get.
        to.load(from.saveWithoutId(new CompoundTag()));
        to.getEntityData().assignValues(from.getEntityData().packAll());
        if (to instanceof AbstractClientPlayer p) p.spectating = from.isSpectator();
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            // Setting the previous rotation too leaves nothing to interpolate, where a real client
            // eases between updates.
            b.yBodyRot = b.yBodyRotO = a.yBodyRot;
            b.yHeadRot = b.yHeadRotO = a.yHeadRot;
            // The saved state lists no effects once the last one ends, so the twin drops them itself.
            if (a.getActiveEffects().isEmpty()) b.removeAllEffects();
        }
    }

    // /config <modid> for each mod with a config screen, /render for one frame.
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        var config = Commands.literal("config");
        ModList.get().forEachModContainer((id, mod) -> mod.getCustomExtension(IConfigScreenFactory.class)
                .ifPresent(factory -> config.then(Commands.literal(id).executes(c -> config(mod, factory)))));
        dispatcher.register(config);
        dispatcher.register(Commands.literal("render").executes(c -> render(c.getSource())));
        dispatcher.register(Commands.literal("tooltip").executes(c -> tooltip(c.getSource())));
        // The movement keys the local player holds from now on: forward (1, back -1) and left (1, right -1).
        dispatcher.register(Commands.literal("input").then(Commands.argument("forward", IntegerArgumentType.integer(-1, 1))
                .then(Commands.argument("left", IntegerArgumentType.integer(-1, 1)).executes(c -> {
                    sync(c.getSource().getServer());
                    Input input = Minecraft.getInstance().player.input;
                    input.forwardImpulse = IntegerArgumentType.getInteger(c, "forward");
                    input.leftImpulse = IntegerArgumentType.getInteger(c, "left");
                    System.out.println("Holding forward " + input.forwardImpulse + ", left " + input.leftImpulse);
                    return 1;
                }))));
        // The creative inventory's tab: its items in order, as the loader's contents events filled it.
        dispatcher.register(Commands.literal("creativetab").then(Commands.argument("tab", ResourceLocationArgument.id()).executes(c -> {
            ResourceLocation tab = ResourceLocationArgument.getId(c, "tab");
            ModLoader.CREATIVE_TAB_CONTENTS.forEach((key, items) -> {
                if (key.location().equals(tab)) items.forEach(stack -> System.out.println(stack.getHoverName().getString() + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")"));
            });
            return 1;
        })));
    }

    // As the mods list does: the factory the mod registered builds the screen, which is then shown.
    private static int config(ModContainer mod, IConfigScreenFactory factory) {
        // The parent is null here, where the mods list passes itself as the screen to return to.
        Screen screen = factory.createScreen(mod, null);
        if (screen instanceof ConfigurationScreen listing) listing.listing().forEach(System.out::println);
        else System.out.println(screen.getTitle().getString());
        return 1;
    }

    // The tooltip of the local player's main-hand item, as hovering it shows.
    private static int tooltip(CommandSourceStack source) {
        sync(source.getServer());
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return 0;
        // Hovering passes a context built from the client level; this passes the empty one.
        player.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).forEach(line -> System.out.println(line.getString()));
        return 1;
    }

    // One frame at partial tick 0 seen from the local player's eyes: fov and fog, every entity, then the first-person arms.
    private static int render(CommandSourceStack source) {
        ClientLevel level = sync(source.getServer());
        LocalPlayer player = Minecraft.getInstance().player;
        if (level == null || player == null) return 0;
        Camera camera = new Camera();
        Vec3 eye = player.getEyePosition();
        camera.setup(level, eye);
        // 70 is the default fov option; the game passes the player's own setting.
        double fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, 0, 70, true)).getFOV();
        DimensionSpecialEffects effects = ClientStart.DIMENSION_EFFECTS.get(level.dimension().location());
        // The plains fog colour in full daylight, passed through the dimension's effects.
        Vec3 color = new Vec3(0.753, 0.847, 1.0);
        if (effects != null) color = effects.getBrightnessDependentFogColor(color, 1.0F);
        var fogColor = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, 0, (float) color.x, (float) color.y, (float) color.z));
        // A 12-chunk view distance; foggy dimensions pull the fog in, as vanilla's thick fog does.
        float far = 192, near = far - 19.2F;
        if (effects != null && effects.isFoggyAt((int) eye.x, (int) eye.z)) { near = far * 0.05F; far = 96; }
        var fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, 0, near, far));
        if (fog.isCanceled()) { near = fog.getNearPlaneDistance(); far = fog.getFarPlaneDistance(); }
        System.out.printf("Frame in %s: fov %.1f, fog color %.2f %.2f %.2f, fog from %.1f to %.1f%n", level.dimension().location(), fov,
                fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue(), near, far);
        if (effects != null) System.out.println("Sky " + effects.skyType().name().toLowerCase(Locale.ROOT) + ", "
                + (Float.isNaN(effects.getCloudHeight()) ? "no clouds" : "clouds at y " + effects.getCloudHeight()));
        for (Entity entity : level.entitiesForRendering()) {
            EntityRenderer<Entity> renderer = renderer(entity);
            String name = entity.getName().getString() + " (" + EntityType.getKey(entity.getType()) + ")";
            if (renderer == null) { System.out.println(name + ": no renderer"); continue; }
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            buffers.part(renderer.getClass().getSimpleName());
            PoseStack pose = new PoseStack();
            pose.translate(entity.getX() - eye.x, entity.getY() - eye.y, entity.getZ() - eye.z);
            try {
                // Full-bright light, where the game looks up the light at the entity's position.
                renderer.render(entity, entity.getYRot(), 0, pose, buffers, LightTexture.FULL_BRIGHT);
                print(name + " through " + renderer.getClass().getSimpleName(), buffers);
            } catch (RuntimeException e) {
                System.out.println(name + " failed in " + renderer.getClass().getSimpleName() + ": " + e);
            }
        }
        for (HumanoidArm arm : HumanoidArm.values()) {
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            buffers.part("RenderArmEvent");
            boolean cancelled = NeoForge.EVENT_BUS.post(new RenderArmEvent(new PoseStack(), buffers, LightTexture.FULL_BRIGHT, player, arm)).isCanceled();
            print("First-person " + arm.name().toLowerCase() + " arm" + (cancelled ? " (vanilla arm cancelled)" : ""), buffers);
        }
        // The particles and sounds the server sent since the last frame, with the heights they came at.
        level.serverLevel().sent.forEach((id, s) -> System.out.printf(Locale.ROOT, "Sent %s: %d from y %.2f to %.2f%n", id, (int) s[0], s[1], s[2]));
        level.serverLevel().sent.clear();
        return 1;
    }

    @SuppressWarnings("unchecked")
    private static EntityRenderer<Entity> renderer(Entity entity) {
        return (EntityRenderer<Entity>) (entity instanceof AbstractClientPlayer p ? ClientStart.PLAYER_RENDERERS.get(p.getSkin().model())
                : ClientStart.RENDERERS.get(entity.getType()));
    }

    private static void print(String what, MultiBufferSource.BufferSource buffers) {
        System.out.println(what + ":");
        buffers.drawn().forEach((part, types) -> {
            StringBuilder line = new StringBuilder("  " + part + ":");
            // Each render type's vertex count and the span it covers on each axis (relative to the eyes).
            types.forEach((type, vertices) -> {
                // A translucent draw also gives its highest vertex alpha (0 to 255).
                int alpha = vertices.stream().mapToInt(v -> v.color() >>> 24).max().orElse(255);
                line.append(' ').append(vertices.size()).append(" vertices ").append(type).append(span(" y", vertices, v -> v.y()))
                        .append(span(", x", vertices, v -> v.x())).append(span(", z", vertices, v -> v.z())).append(alpha < 255 ? " alpha up to " + alpha : "").append(';');
            });
            System.out.println(types.isEmpty() ? line + " nothing" : line.substring(0, line.length() - 1));
        });
    }

    private static String span(String axis, List<MultiBufferSource.Vertex> vertices, ToDoubleFunction<MultiBufferSource.Vertex> coordinate) {
        return String.format(Locale.ROOT, "%s %.2f to %.2f", axis, vertices.stream().mapToDouble(coordinate).min().orElse(0), vertices.stream().mapToDouble(coordinate).max().orElse(0));
    }
}
