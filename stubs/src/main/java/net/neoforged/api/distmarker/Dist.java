// Stand-in for NeoForge: which side (physical distribution) is running.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

}
