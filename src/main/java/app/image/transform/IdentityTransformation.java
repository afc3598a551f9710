/*
 * Pass-through transformation: b hands back the same resource whatever the context or target size,
 * and a writes nothing to the digest, so every instance adds the same, empty, key contribution.
 */
package app.image.transform;

import android.content.Context;

import c2.k_2;
import engine.options.g_2;

import java.security.MessageDigest;

/**
 * 不做任何变换，原样返回资源。
 *
 * @param <T> 资源类型
 */
public final class IdentityTransformation<T> implements g_2<T> {

    public static final g_2<?> IDENTITY = new IdentityTransformation<>();

    @Override
    public void a(MessageDigest messageDigest) {
        // 无状态，无需写入 key
    }

    @Override
    public k_2<T> b(Context context, k_2<T> resource,
                    int outWidth, int outHeight) {
        return resource;
    }
}
