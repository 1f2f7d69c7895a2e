// Stand-in for Minecraft 1.20.1 / Forge 47, not the real class: only what the mod and the stand-in client call.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0.0, 0.0, 0.0);

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        f_82479_ = x;
        f_82480_ = y;
        f_82481_ = z;
    }

    /** Squared length. */
    public double m_82556_() {
        return m_82526_(this);
    }

    /** Length. */
    public double m_82553_() {
        return Math.sqrt(m_82556_());
    }

    /** Normalised; zero for a near-zero vector. */
    public Vec3 m_82541_() {
        double length = m_82553_();
        return length < 1.0E-4 ? f_82478_ : m_82490_(1.0 / length);
    }

    /** Scaled. */
    public Vec3 m_82490_(double factor) {
        return new Vec3(f_82479_ * factor, f_82480_ * factor, f_82481_ * factor);
    }

    /** Plus a vector. */
    public Vec3 m_82549_(Vec3 other) {
        return m_82520_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    /** Minus a vector. */
    public Vec3 m_82546_(Vec3 other) {
        return m_82520_(-other.f_82479_, -other.f_82480_, -other.f_82481_);
    }

    /** Plus (x, y, z). */
    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    /** Cross product. */
    public Vec3 m_82537_(Vec3 other) {
        return new Vec3(f_82480_ * other.f_82481_ - f_82481_ * other.f_82480_,
                f_82481_ * other.f_82479_ - f_82479_ * other.f_82481_,
                f_82479_ * other.f_82480_ - f_82480_ * other.f_82479_);
    }

    /** Dot product. */
    public double m_82526_(Vec3 other) {
        return f_82479_ * other.f_82479_ + f_82480_ * other.f_82480_ + f_82481_ * other.f_82481_;
    }

    /** Linear interpolation toward another vector by an amount. */
    public Vec3 m_165921_(Vec3 to, double amount) {
        return m_82549_(to.m_82546_(this).m_82490_(amount));
    }
}
