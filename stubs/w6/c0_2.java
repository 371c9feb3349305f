package w6;

/** Stand-in for the shrunk Retrofit Response: a() is the body, b() the HTTP code. */
public final class c0_2<T> {
    private final retrofit2.Response<T> response;

    c0_2(retrofit2.Response<T> response) {
        this.response = response;
    }

    public T a() {
        return response.body();
    }

    public int b() {
        return response.code();
    }
}
