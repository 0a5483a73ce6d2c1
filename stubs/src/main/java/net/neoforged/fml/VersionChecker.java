// Stand-in for FML: the update check's result per mod; nothing is fetched, the host (or a test) sets it.
package net.neoforged.fml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public final class VersionChecker {
    private VersionChecker() {}

    public enum Status { PENDING, FAILED, UP_TO_DATE, AHEAD, OUTDATED, BETA, BETA_OUTDATED }

    public record CheckResult(Status status, @Nullable String target, Map<String, String> changes, @Nullable String url) {}

    private static final CheckResult PENDING = new CheckResult(Status.PENDING, null, Map.of(), null);
    private static final Map<String, CheckResult> RESULTS = new ConcurrentHashMap<>();

    public static CheckResult getResult(ModContainer.ModInfo mod) {
        return RESULTS.getOrDefault(mod.modId(), PENDING);
    }

    /** Host/test side: what the update check found for a mod id (null clears it back to PENDING). */
    public static void setResult(String modId, @Nullable CheckResult result) {
        if (result == null) RESULTS.remove(modId);
        else RESULTS.put(modId, result);
    }
}
