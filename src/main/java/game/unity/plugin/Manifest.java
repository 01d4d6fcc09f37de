package game.unity.plugin;

/**
 * Permission name for this package; its value differs from the other Manifest classes.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mega.app360plugin.permission.C2D_MESSAGE";
    }
}
