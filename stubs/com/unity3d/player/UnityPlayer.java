package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: UnitySendMessage prints each message on one line and
 * keeps them in order, so that the example and the tests can read back what Unity received.
 */
public class UnityPlayer {
    private static final List<String> sent = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        System.out.println("UnitySendMessage " + line);
        sent.add(line);
    }

    /** Each message as "gameObject.method: message", oldest first. */
    public static List<String> sentMessages() {
        return sent;
    }
}
