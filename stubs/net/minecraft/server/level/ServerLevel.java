// Stand-in for Minecraft's ServerLevel: not the real class; the server side, recording the particles it sends.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() { super(false); }

    /**
     * Records the particles and returns count; Minecraft returns how many players were sent them.
     */
    public int sendParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particles(options, count));
        return count;
    }
}
