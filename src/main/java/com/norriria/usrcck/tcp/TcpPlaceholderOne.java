/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.norriria.usrcck.tcp;

public final class TcpPlaceholderOne {
}
