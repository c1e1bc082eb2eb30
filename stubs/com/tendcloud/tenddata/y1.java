// Stand-in for the analytics SDK's player record: the blacklist flag (false unless a test sets
// it) and the player's id, 32 random hex digits made once per run.
package com.tendcloud.tenddata;

import java.util.UUID;

public class y1 {

    private static final String ID = UUID.randomUUID().toString().replace("-", "");
    private static boolean blackListed;

    /** Whether the player is blacklisted. */
    public static boolean v() {
        return blackListed;
    }

    /** The player's id. */
    public static String u() {
        return ID;
    }

    /** For tests only. */
    public static void setBlackListed(boolean value) {
        blackListed = value;
    }
}
