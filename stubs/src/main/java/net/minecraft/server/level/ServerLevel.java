// Stand-in for Minecraft: the server side of a level; particles sent to players are recorded.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }

    public <T extends ParticleOptions> void sendParticles(T type, double x, double y, double z, int count,
                                                          double dx, double dy, double dz, double speed) {
        // Returns void here; Minecraft's sendParticles returns how many players it was sent to.
        particles.add(new Particle(type, x, y, z, count, dx, dy, dz, speed));
    }
}
