/*
 * Stand-in for the Unity engine's UnityPlayer, which can't be had here. UnitySendMessage is how the
 * host activity answers the game: this stand-in writes each message (object, method, message) to
 * standard output and keeps it in sent, where tests read it.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent so far, as {gameObject, methodName, message}. */
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sent.add(new String[]{gameObject, methodName, message});
        System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }
}
