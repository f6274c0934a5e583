// Stand-in for the loader's folders, under "run".
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of("run", "config");
    }
}
