/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package de.zaltetec.judo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="de.zaltetec.judo.permission.C2D_MESSAGE";
    }
}
