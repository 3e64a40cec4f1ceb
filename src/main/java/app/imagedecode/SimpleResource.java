package app.imagedecode;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * A simple implementation of {@link Resource} that returns the wrapped {@link T}.
 *
 * <p>The {@link #recycle()} method is a no-op.
 *
 * @param <T> The type of {@link T} that will be wrapped.
 */
public class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(T data) {
        // Null data is rejected here, so get() and getResourceClass() never see null.
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @Override
    public final int getSize() {
        // Always reports a size of 1, whatever the wrapped object holds.
        return 1;
    }

    @SuppressWarnings({"unchecked", "NewApi"})
    @Override
    public Class<T> getResourceClass() {
        // We're checking getClass, not T.
        return (Class<T>) data.getClass();
    }

    @Override
    public final T get() {
        return data;
    }
}
