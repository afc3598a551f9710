/*
 * The settings of a load that a ModelLoaderFactory is built with; the files read none of them.
 */
package model.net;

public class RequestOptions {
}
