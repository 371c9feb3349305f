package f1;

/**
 * Stand-in for the shrunk Glide disk cache strategy. The Glide stand-in keeps no cache, so every
 * strategy loads afresh.
 */
public final class j_2 {
    public static final j_2 b = new j_2();
}
