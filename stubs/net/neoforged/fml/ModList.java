// Stand-in for FML's ModList: not the real class; the ids of the mods whose containers exist.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    void add(String modId) { loaded.add(modId); }

    /** The host's part: a run that stood in for another mod takes it away again. */
    public void unload(String modId) { loaded.remove(modId); }
}
