// Stand-in for Minecraft: the game-test server; runs every @GameTest in a fresh level, prints PASS/FAIL lines.
package net.minecraft.gametest.framework;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.gametest.GameTestHolder;

public final class GameTestServer {
    static final String TEST_PACKAGE = "com.dorberel.realisticgenerators.gametest";

    private GameTestServer() {}

    public static void main(String[] args) {
        System.exit(runAll(System.out) ? 0 : 1);
    }

    /** Runs every game test; true when all of them pass. */
    public static boolean runAll(PrintStream out) {
        StandInLoader.load(Dist.DEDICATED_SERVER);
        int passed = 0, failed = 0;
        List<Method> tests = findTests();
        for (int i = 0; i < tests.size(); i++) {
            Method m = tests.get(i);
            String name = m.getDeclaringClass().getSimpleName() + "." + m.getName();
            // Each test gets its own level, with its origin away from (0,0,0) so relative positions matter.
            String reason = run(m, new BlockPos(32 * (i + 1), 64, 16));
            if (reason == null) {
                passed++;
                out.println("PASS " + name);
            } else {
                failed++;
                out.println("FAIL " + name + ": " + reason);
            }
        }
        out.println(passed + " passed, " + failed + " failed");
        return failed == 0;
    }

    /** Runs one test; null when it passed, else why it failed. */
    @Nullable
    static String run(Method test, BlockPos origin) {
        int timeout = test.getAnnotation(GameTest.class).timeoutTicks();
        // Each test gets a new, empty level, and the annotation's template is never read;
        // Minecraft builds the named structure before the test begins.
        ServerLevel level = new ServerLevel();
        GameTestHelper helper = new GameTestHelper(level, origin);
        try {
            test.invoke(null, helper);
            while (!helper.succeeded && helper.tick < timeout) {
                level.tick();
                helper.tick++;
                helper.runTick();
            }
        } catch (InvocationTargetException e) {
            return describe(e.getCause());
        } catch (Throwable e) {
            return describe(e);
        }
        if (helper.succeeded) return null;
        return "timed out after " + timeout + " ticks"
                + (helper.lastWaitReason != null ? " (" + helper.lastWaitReason + ")" : "");
    }

    private static String describe(Throwable e) {
        return e instanceof GameTestAssertException ? e.getMessage() : e.toString();
    }

    /** The static @GameTest methods of the @GameTestHolder classes in the test package, by class and name. */
    static List<Method> findTests() {
        List<Method> tests = new ArrayList<>();
        for (String className : scanPackage(TEST_PACKAGE)) {
            Class<?> c;
            try {
                c = Class.forName(className, true, GameTestServer.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (!c.isAnnotationPresent(GameTestHolder.class)) continue;
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    tests.add(m);
                }
            }
        }
        tests.sort(Comparator.comparing((Method m) -> m.getDeclaringClass().getName()).thenComparing(Method::getName));
        return tests;
    }

    /** Top-level class names in a package, from every classpath folder or jar that holds it. */
    static TreeSet<String> scanPackage(String pkg) {
        String dir = pkg.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> urls = GameTestServer.class.getClassLoader().getResources(dir);
            for (URL url : Collections.list(urls)) {
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            String n = entry.getName();
                            if (n.startsWith(dir + "/") && n.indexOf('/', dir.length() + 1) < 0) addClass(names, n);
                        }
                    }
                } else {
                    File[] files = new File(url.toURI()).listFiles();
                    if (files != null) for (File f : files) addClass(names, dir + "/" + f.getName());
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot scan " + pkg, e);
        }
        return names;
    }

    private static void addClass(TreeSet<String> names, String path) {
        if (path.endsWith(".class") && !path.contains("$")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
