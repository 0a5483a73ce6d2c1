// Stand-in for FML: loads the mod once per JVM: constructs its @Mod classes with a real mod bus, then
// fires registration, common setup, capabilities and (for the client) the client registration events.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESCRIPTOR = "Lnet/neoforged/fml/common/Mod;";

    private static IEventBus modBus;
    private static final Set<Dist> loaded = new HashSet<>();
    private static final Set<Class<?>> constructed = new HashSet<>();

    private StandInLoader() {}

    /** The mod bus handed to the @Mod constructors (null before the first load). */
    public static IEventBus modBus() {
        return modBus;
    }

    public static synchronized void load(Dist dist) {
        if (loaded.isEmpty()) {
            loadCommon(dist);
        } else if (dist == Dist.CLIENT && !loaded.contains(Dist.CLIENT)) {
            constructMods(Dist.CLIENT);
        }
        if (dist == Dist.CLIENT && !loaded.contains(Dist.CLIENT)) {
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterClientExtensionsEvent());
            I18n.load(); // the client's resource load: language tables
        }
        loaded.add(dist);
    }

    private static void loadCommon(Dist dist) {
        BuiltInRegistries.bootstrap();
        modBus = BusBuilder.builder().build();
        modBus.start();
        constructMods(dist);
        // The host's order: vanilla registries in vanilla's order (fluids before blocks, so a liquid
        // block's supplier can read its fluid), then NeoForge's own.
        List<Registry<?>> order = List.of(BuiltInRegistries.FLUID, BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU, BuiltInRegistries.CREATIVE_MODE_TAB,
                BuiltInRegistries.DATA_COMPONENT_TYPE, NeoForgeRegistries.FLUID_TYPES, NeoForgeRegistries.CONDITION_SERIALIZERS);
        // Only these registries get a RegisterEvent here, while NeoForge posts one for each
        // registry.
        for (Registry<?> registry : order) modBus.post(new RegisterEvent(registry));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterCapabilitiesEvent());
    }

    /** Constructs every not yet constructed @Mod class meant for this dist (common ones first). */
    private static void constructMods(Dist dist) {
        Map<String, Map<String, String>> infos = readModsToml();
        List<Class<?>> classes = new ArrayList<>(findModClasses());
        classes.sort(Comparator.<Class<?>>comparingInt(c -> -c.getAnnotation(Mod.class).dist().length)
                .thenComparing(Class::getName));
        for (Class<?> cls : classes) {
            Mod mod = cls.getAnnotation(Mod.class);
            if (constructed.contains(cls) || !List.of(mod.dist()).contains(dist)) continue;
            String modId = mod.value();
            ModContainer container = ModList.get().getModContainerById(modId).orElse(null);
            if (container == null) {
                Map<String, String> info = infos.getOrDefault(modId, Map.of());
                container = new ModContainer(new ModContainer.ModInfo(modId, info.getOrDefault("displayName", modId),
                        info.getOrDefault("version", "0.0.0"), info.get("updateJSONURL")));
                ModList.get().add(container);
            }
            construct(cls, container, dist);
            constructed.add(cls);
        }
    }

    private static void construct(Class<?> cls, ModContainer container, Dist dist) {
        try {
            Constructor<?> ctor = cls.getDeclaredConstructors()[0];
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = dist;
                else throw new IllegalStateException("Unsupported @Mod constructor parameter " + types[i]);
            }
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to construct mod " + cls.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    /** modId -> its [[mods]] keys (key = "value" lines) from every neoforge.mods.toml on the classpath. */
    private static Map<String, Map<String, String>> readModsToml() {
        Map<String, Map<String, String>> out = new HashMap<>();
        for (URL url : resources(MODS_TOML)) {
            try (InputStream in = url.openStream()) {
                Map<String, String> current = null;
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                    line = line.trim();
                    if (line.startsWith("[")) {
                        current = line.equals("[[mods]]") ? new LinkedHashMap<>() : null;
                        continue;
                    }
                    int eq = line.indexOf('=');
                    if (current == null || eq < 0 || line.startsWith("#")) continue;
                    String value = line.substring(eq + 1).trim();
                    // Only double-quoted values on a single line are kept, so single-quoted or
                    // multi-line TOML strings, which FML's TOML reader accepts, are skipped and
                    // fall back to the defaults above.
                    if (!value.startsWith("\"") || value.lastIndexOf('"') == 0) continue;
                    current.put(line.substring(0, eq).trim(), value.substring(1, value.lastIndexOf('"')));
                    if (line.substring(0, eq).trim().equals("modId")) out.put(current.get("modId"), current);
                }
            } catch (IOException e) {
                throw new RuntimeException("Failed to read " + url, e);
            }
        }
        return out;
    }

    /**
     * The @Mod classes under every root holding a neoforge.mods.toml and every classpath folder:
     * class files naming the Mod annotation are loaded (not initialised) and checked.
     */
    private static Set<Class<?>> findModClasses() {
        Set<String> names = new HashSet<>();
        for (URL url : resources(MODS_TOML)) scan(url, true, names);
        for (URL url : resources("")) scan(url, false, names);
        Set<Class<?>> out = new HashSet<>();
        for (String name : names) {
            try {
                Class<?> cls = Class.forName(name, false, StandInLoader.class.getClassLoader());
                if (cls.isAnnotationPresent(Mod.class)) out.add(cls);
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not loadable here
            }
        }
        if (out.isEmpty()) throw new IllegalStateException("No @Mod classes found on the classpath");
        return out;
    }

    /** Adds the names of the class files under the URL's root (folder or jar) that name the Mod annotation. */
    private static void scan(URL url, boolean isToml, Set<String> names) {
        try {
            if (url.getProtocol().equals("jar")) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (!entry.getName().endsWith(".class")) continue;
                    try (InputStream in = jar.getInputStream(entry)) {
                        check(entry.getName(), in.readAllBytes(), names);
                    }
                }
            } else if (url.getProtocol().equals("file")) {
                Path root = Path.of(url.toURI());
                if (isToml) root = root.getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        check(root.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p), names);
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException("Failed to scan " + url, e);
        }
    }

    private static void check(String path, byte[] bytes, Set<String> names) {
        if (!path.contains("-")
                && new String(bytes, StandardCharsets.ISO_8859_1).contains(MOD_DESCRIPTOR)) {
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }

    private static List<URL> resources(String name) {
        try {
            return Collections.list(StandInLoader.class.getClassLoader().getResources(name));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
