package w6;

/** Stand-in for the shrunk Retrofit Callback: a on failure, b on a response. */
public interface d_2<T> {
    void a(b_2<T> call, Throwable t);

    void b(b_2<T> call, c0_2<T> response);
}
