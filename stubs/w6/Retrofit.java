package w6;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stand-in for the shrunk Retrofit: b(Class) creates the API on the served Retrofit, whose calls
 * come back as b_2 through a call adapter and reach their callbacks on the builder's executor.
 */
public final class Retrofit {
    private final retrofit2.Retrofit retrofit;

    public Retrofit(retrofit2.Retrofit.Builder builder) {
        retrofit = builder.addCallAdapterFactory(new Adapters()).build();
    }

    public <T> T b(Class<T> api) {
        return retrofit.create(api);
    }

    private static final class Adapters extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, retrofit2.Retrofit retrofit) {
            if (getRawType(returnType) != b_2.class) {
                return null;
            }
            Type body = getParameterUpperBound(0, (ParameterizedType) returnType);
            Executor executor = retrofit.callbackExecutor();
            return new CallAdapter<Object, b_2<Object>>() {
                @Override
                public Type responseType() {
                    return body;
                }

                @Override
                public b_2<Object> adapt(Call<Object> call) {
                    // Unlike Retrofit's own Call, the b_2 made here can only be enqueued: it has
                    // no execute, cancel or clone.
                    return new b_2<Object>() {
                        @Override
                        public void W(d_2<Object> callback) {
                            b_2<Object> self = this;
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> c, Response<Object> response) {
                                    executor.execute(() -> callback.b(self, new c0_2<>(response)));
                                }

                                @Override
                                public void onFailure(Call<Object> c, Throwable t) {
                                    executor.execute(() -> callback.a(self, t));
                                }
                            });
                        }
                    };
                }
            };
        }
    }
}
