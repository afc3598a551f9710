/*
 * A header that one request adds to the client's defaults; overwrite replaces a default of the same
 * name instead of adding a second value.
 */
package app.http;

public class Header {
    public String name;
    public String value;
    public boolean overwrite;

    public Header(String name, String value, boolean overwrite) {
        this.name = name;
        this.value = value;
        this.overwrite = overwrite;
    }
}
