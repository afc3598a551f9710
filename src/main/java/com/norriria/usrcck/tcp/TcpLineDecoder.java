/*
 * Splits the characters read from the TCP stream into lines. Each append returns the lines that
 * are complete so far (without their '\n'); a partial line waits for the next read.
 */
package com.norriria.usrcck.tcp;

import java.util.ArrayList;
import java.util.List;

public class TcpLineDecoder {
    private final StringBuilder pending = new StringBuilder();

    public Iterable<String> append(char[] buffer, int count) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            char c = buffer[i];
            if (c == '\n') {
                lines.add(pending.toString());
                pending.setLength(0);
            } else {
                pending.append(c);
            }
        }
        return lines;
    }
}
