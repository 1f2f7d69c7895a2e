// The stand-in client (not Minecraft or Forge): it does the host's part for the mod and no more. It loads the mod
// as Forge would, from META-INF/mods.toml and the mod's annotations, registers the entity types named on its
// command line as the symbioses mod would, and renders those entities into a RecordingBufferSource, printing
// what was drawn.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

public final class Client {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    /**
     * One game tick. Each frame here is a new tick drawn at partial tick 0.5, where the game
     * varies the partial tick between ticks.
     */
    private static final long FRAME_MILLIS = 50;
    private static final int FULL_BRIGHT = 0xF000F0;

    /** The mods created, one for each mod id in a META-INF/mods.toml on the class path. */
    public final List<Object> mods = new ArrayList<>();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();

    /** Loads the mods, registers minecraft:silverfish and the given entity type ids, and fires the event. */
    public Client(String... typeIds) throws Exception {
        ClassLoader loader = Client.class.getClassLoader();
        List<Class<?>> subscribers = new ArrayList<>();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Matcher found;
            try (InputStream in = toml.openStream()) {
                found = MOD_ID.matcher(new String(in.readAllBytes()));
            }
            // Only the first modId in each file is read; Forge reads every [[mods]] entry.
            if (!found.find()) {
                continue;
            }
            String modId = found.group(1);
            for (Class<?> type : classesBeside(toml, loader)) {
                Mod mod = type.getAnnotation(Mod.class);
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (mod != null && mod.value().equals(modId)) {
                    mods.add(type.getDeclaredConstructor().newInstance());
                }
                if (subscriber != null && subscriber.modid().equals(modId)
                        && subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD
                        && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    subscribers.add(type);
                }
            }
        }
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "silverfish"), EntityType.f_20523_);
        for (String typeId : typeIds) {
            ResourceLocation id = new ResourceLocation(typeId);
            if (ForgeRegistries.ENTITY_TYPES.getValue(id) == null) {
                ForgeRegistries.ENTITY_TYPES.register(id, new EntityType<>(Entity::new));
            }
        }
        for (Class<?> subscriber : subscribers) {
            for (Method method : subscriber.getDeclaredMethods()) {
                if (Modifier.isStatic(method.getModifiers()) && method.isAnnotationPresent(SubscribeEvent.class)
                        && Arrays.equals(method.getParameterTypes(), new Class<?>[] {renderers.getClass()})) {
                    method.invoke(null, renderers);
                }
            }
        }
    }

    /** The classes in the folder or jar that holds the given META-INF/mods.toml. */
    private static List<Class<?>> classesBeside(URL toml, ClassLoader loader) throws Exception {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
                // opened by an earlier load
            }
        }
        Path root = Path.of(uri).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        return classes;
    }

    /** An entity from "type id[=custom name[#RRGGBB]]", its type registered. */
    public Entity spawn(String spec) {
        String[] parts = spec.split("=", 2);
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(parts[0])).m_20615_();
        if (parts.length > 1) {
            int hash = parts[1].lastIndexOf('#');
            MutableComponent name = Component.m_237113_(hash < 0 ? parts[1] : parts[1].substring(0, hash));
            if (hash >= 0) {
                name.m_6270_(Style.f_131099_.m_131148_(
                        TextColor.m_131266_(Integer.parseInt(parts[1].substring(hash + 1), 16))));
            }
            entity.m_6593_(name);
        }
        return entity;
    }

    /** The renderer made from the provider registered for the entity's type, or null when there is none. */
    @SuppressWarnings("unchecked")
    public EntityRenderer<Entity> renderer(Entity entity) {
        EntityRendererProvider<Entity> provider = renderers.provider((EntityType<Entity>) entity.m_6095_());
        return provider == null ? null : provider.create(new EntityRendererProvider.Context());
    }

    /**
     * Renders frames FRAME_MILLIS apart, moving the entity by step along +x each frame (its previous position
     * kept), and gives what the last frame drew.
     */
    public static RecordingBufferSource frames(EntityRenderer<Entity> renderer, Entity entity, int count,
            double step) throws InterruptedException {
        RecordingBufferSource buffers = null;
        for (int frame = 0; frame < count; frame++) {
            Thread.sleep(FRAME_MILLIS);
            entity.f_19797_++;
            entity.f_19790_ = entity.m_20185_();
            entity.f_19791_ = entity.m_20186_();
            entity.f_19792_ = entity.m_20189_();
            entity.m_6034_(entity.m_20185_() + step, entity.m_20186_(), entity.m_20189_());
            entity.m_20256_(new Vec3(step, 0.0, 0.0));
            buffers = new RecordingBufferSource();
            // Light is always full bright here; the game passes the light at the entity's
            // position.
            renderer.m_7392_(entity, 0.0F, 0.5F, new PoseStack(), buffers, FULL_BRIGHT);
        }
        return buffers;
    }

    /** Arguments: entities as "type id[=custom name[#RRGGBB]]", such as minecraft:silverfish=Venom Symbiote. */
    public static void main(String[] args) throws Exception {
        Client client = new Client(Arrays.stream(args).map(spec -> spec.split("=", 2)[0]).toArray(String[]::new));
        for (String spec : args) {
            Entity entity = client.spawn(spec);
            EntityRenderer<Entity> renderer = client.renderer(entity);
            if (renderer == null) {
                System.out.println(spec + ": no renderer");
                continue;
            }
            System.out.println(spec + ", at rest: " + frames(renderer, entity, 3, 0.0));
            System.out.println(spec + ", moving along +x: " + frames(renderer, entity, 12, 0.1));
            System.out.println(spec + ", stopped: " + frames(renderer, entity, 20, 0.0));
        }
    }
}
