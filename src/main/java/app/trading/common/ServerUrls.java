/*
 * Holds the environment base URLs and the Lazy handles that LazyKt.lazy builds from the URL
 * suppliers. commodityUrl and shelvesUrl wrap selector suppliers, which read the pre or prod handle
 * through getValue(). The three base URLs are non-final and are read on each supplier call, so
 * changing one affects the URLs produced after that.
 */
package app.trading.common;

import org.jetbrains.annotations.NotNull;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ServerUrls {

    @NotNull
    public static final ServerUrls INSTANCE = new ServerUrls();

    @NotNull
    public static final Lazy commodityUrl = LazyKt.lazy(CommodityUrlSupplier.instance);

    @NotNull
    public static String testBaseUrl = "https://user-test.store.example";

    @NotNull
    public static String preBaseUrl = "https://user-pre.store.example";

    @NotNull
    public static String prodBaseUrl = "https://user.store.example";

    @NotNull
    public static final String cnHost = "https://app-cn.store.example";

    @NotNull
    public static final String netHost = "https://app-net.store.example";

    @NotNull
    public static final Lazy shelvesUrl = LazyKt.lazy(ShelvesUrlSupplier.instance);

    static {
        LazyKt.lazy(TestStoreUrlSupplier.instance);
    }

    public static final Lazy preCommodityUrl = LazyKt.lazy(PreStoreUrlSupplier.instance);

    public static final Lazy prodCommodityUrl = LazyKt.lazy(ProdStoreUrlSupplier.instance);

    static {
        LazyKt.lazy(TestShelvesUrlSupplier.instance);
    }

    public static final Lazy preShelvesUrl = LazyKt.lazy(PreShelvesUrlSupplier.instance);

    public static final Lazy prodShelvesUrl = LazyKt.lazy(ProdShelvesUrlSupplier.instance);

}
