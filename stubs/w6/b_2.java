package w6;

/** Stand-in for the shrunk Retrofit Call: W enqueues it. */
public interface b_2<T> {
    void W(d_2<T> callback);
}
