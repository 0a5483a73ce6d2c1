// Stand-in for Minecraft: English translations read from assets/<ns>/lang/en_us.json of every namespace on the classpath.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;

import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;

public final class I18n {
    private static final String FILE = "lang/en_us.json";
    private static volatile Map<String, String> table = Map.of();

    private I18n() {}

    /** (Re)reads every namespace's English table and makes translatable components resolve through it. */
    public static synchronized void load() {
        // Reads only en_us from the classpath for each namespace, whereas Minecraft loads the
        // chosen language over en_us through its resource manager, so resource packs and other
        // languages play no part here.
        Map<String, String> t = new HashMap<>();
        ClassLoader cl = I18n.class.getClassLoader();
        try {
            for (Enumeration<URL> roots = cl.getResources("assets"); roots.hasMoreElements(); ) {
                for (String ns : namespaces(roots.nextElement())) read(cl, "assets/" + ns + "/" + FILE, t);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        table = Map.copyOf(t);
        Component.translator = key -> table.getOrDefault(key, key);
    }

    /** Folder names directly under an "assets" root, in a directory or in a jar. */
    private static Iterable<String> namespaces(URL assets) throws IOException {
        Set<String> out = new TreeSet<>();
        if ("jar".equals(assets.getProtocol())) {
            JarURLConnection conn = (JarURLConnection) assets.openConnection();
            conn.setUseCaches(false);
            try (JarFile jar = conn.getJarFile()) {
                jar.stream().map(e -> e.getName().split("/")).filter(p -> p.length > 2 && p[0].equals("assets"))
                        .forEach(p -> out.add(p[1]));
            }
        } else if ("file".equals(assets.getProtocol())) {
            try (DirectoryStream<Path> dirs = Files.newDirectoryStream(Path.of(URI.create(assets.toString())))) {
                for (Path d : dirs) if (Files.isDirectory(d)) out.add(d.getFileName().toString());
            }
        }
        return out;
    }

    private static void read(ClassLoader cl, String path, Map<String, String> into) throws IOException {
        for (Enumeration<URL> files = cl.getResources(path); files.hasMoreElements(); ) {
            try (InputStream in = files.nextElement().openStream()) {
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> into.put(e.getKey(), e.getValue().getAsString()));
            }
        }
    }

    public static boolean exists(String key) {
        return table.containsKey(key);
    }

    public static String get(String key, Object... args) {
        String pattern = table.getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
