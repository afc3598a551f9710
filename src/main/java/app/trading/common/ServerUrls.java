/*
 * Holds the environment base URLs and the d_2 handles that e_2.a builds from the URL suppliers.
 * commodityUrl and shelvesUrl wrap selector suppliers, which read the pre or prod handle through
 * getValue(). The three base URLs are non-final and are read on each supplier call, so changing
 * one affects the URLs produced after that.
 */
package app.trading.common;

import o0.d_2;
import o0.e_2;

import org.jetbrains.annotations.NotNull;

public final class ServerUrls {

    @NotNull
    public static final ServerUrls INSTANCE = new ServerUrls();

    @NotNull
    public static final d_2 commodityUrl = e_2.a(CommodityUrlSupplier.instance);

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
    public static final d_2 shelvesUrl = e_2.a(ShelvesUrlSupplier.instance);

    static {
        e_2.a(TestStoreUrlSupplier.instance);
    }

    public static final d_2 preCommodityUrl = e_2.a(PreStoreUrlSupplier.instance);

    public static final d_2 prodCommodityUrl = e_2.a(ProdStoreUrlSupplier.instance);

    static {
        e_2.a(TestShelvesUrlSupplier.instance);
    }

    public static final d_2 preShelvesUrl = e_2.a(PreShelvesUrlSupplier.instance);

    public static final d_2 prodShelvesUrl = e_2.a(ProdShelvesUrlSupplier.instance);

}
