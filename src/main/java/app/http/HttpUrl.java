/*
 * A URL kept both as its raw string and as separate URI parts. parse splits a string with
 * java.net.URI, newBuilder copies every part back for editing, and build turns the parts back into
 * a string only when asked to.
 */
package app.http;

import java.net.URI;
import java.net.URISyntaxException;

import app.image.util.ImageUtils;

public class HttpUrl {
    public String scheme;
    /**
     * 端口
     */
    public int port;
    public String url;
    /**
     * 用户信息
     */
    public String userInfo;
    /**
     * 地址
     */
    public String host;
    /**
     * 路径
     */
    public String path;
    /**
     * 查询段
     */
    public String query;
    /**
     * 碎片段
     */
    public String fragment;

    public HttpUrl(Builder builder) {
        this.url = builder.url;
        this.scheme = builder.scheme;
        this.userInfo = builder.userInfo;
        this.host = builder.host;
        this.port = builder.port;
        this.path = builder.path;
        this.query = builder.query;
        this.fragment = builder.fragment;
    }

    /**
     * A null url throws at once. A malformed one is only logged, so the parts stay null, port
     * stays 0 and url keeps the raw string.
     */
    public static HttpUrl parse(String url) {
        if (url == null) {
            throw new NullPointerException("Url is null");
        }
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.url = url;
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (uri != null) {
            builder.scheme = uri.getScheme();
            builder.userInfo = uri.getUserInfo();
            builder.host = uri.getHost();
            builder.port = uri.getPort();
            builder.path = uri.getPath();
            builder.query = uri.getQuery();
            builder.fragment = uri.getFragment();
        }

        return builder.build();
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = this.url;
        builder.scheme = this.scheme;
        builder.userInfo = this.userInfo;
        builder.host = this.host;
        builder.port = this.port;
        builder.path = this.path;
        builder.query = this.query;
        builder.fragment = this.fragment;
        return builder;
    }

    @Override
    public String toString() {
        return "HttpUrl{" +
                "url='" + url + '\'' +
                ", scheme='" + scheme + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", host='" + host + '\'' +
                ", port=" + port +
                ", path='" + path + '\'' +
                ", query='" + query + '\'' +
                ", fragment='" + fragment + '\'' +
                '}';
    }

    public static class Builder {
        public boolean encoded = false;
        public String scheme;
        public String userInfo;
        public String host;
        public int port;
        public String path;
        public String query;
        public String fragment;
        public String url;

        public HttpUrl build() {
            // The string is rebuilt only when encoded is true or url is empty. After newBuilder
            // changes the host, the old url is kept unless encoded is set or url is cleared. The
            // multi-part URI constructor quotes illegal characters, and on failure url keeps its
            // previous value.
            if (encoded || ImageUtils.isEmptyString(url)) {
                try {
                    url = new URI(scheme, userInfo, host, port, path, query, fragment).toString();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            return new HttpUrl(this);
        }
    }
}
