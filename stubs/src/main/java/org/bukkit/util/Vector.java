// Stand-in for the Bukkit API, not the real server.
package org.bukkit.util;

public class Vector {
    /**
     * Public here; Bukkit keeps these fields protected behind getters.
     */
    public double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector normalize() {
        return multiply(1 / Math.sqrt(x * x + y * y + z * z));
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }
}
