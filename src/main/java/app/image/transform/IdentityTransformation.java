/*
 * Pass-through transformation: transform hands back the same resource whatever the context or
 * target size, and updateDigest writes nothing to the digest, so every instance adds the same,
 * empty, key contribution.
 */
package app.image.transform;

import android.content.Context;

import engine.Resource;
import engine.options.Transformation;

import java.security.MessageDigest;

/**
 * 不做任何变换，原样返回资源。
 *
 * @param <T> 资源类型
 */
public final class IdentityTransformation<T> implements Transformation<T> {

    public static final Transformation<?> IDENTITY = new IdentityTransformation<>();

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // 无状态，无需写入 key
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource,
                    int outWidth, int outHeight) {
        return resource;
    }
}
