// Stand-in for FML: the run's folders; the config folder comes from a system property, else ./config.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public static final String CONFIG_DIR_PROPERTY = "realisticgenerators.configDir";

    public Path get() {
        String dir = System.getProperty(CONFIG_DIR_PROPERTY);
        return (dir != null ? Path.of(dir) : Path.of("config")).toAbsolutePath();
    }
}
