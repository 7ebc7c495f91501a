/*
 * Maps four hardware key codes to replacement key event codes. findKeyEventByNookKey scans the
 * constants in declaration order and returns the keyEvent of the first whose id matches. When
 * nothing matches, the input code is returned unchanged, for example 92 gives 24 while 10 gives
 * 10.
 */
package com.ixrovel.android.reader;

public enum NookKeys {
    KEY_NOOK_LEFT_TOP(92, 24),
    KEY_NOOK_RIGHT_TOP(94, 24),
    KEY_NOOK_LEFT_BOTTOM(93, 25),
    KEY_NOOK_RIGHT_BOTTOM(95, 25);
    
    private final int id;
    private final int keyEvent;

    private NookKeys(int nookKeyId, int keyEvent) {
        this.id = nookKeyId;
        this.keyEvent = keyEvent;
    }

    public static int findKeyEventByNookKey(int keyCode) {
        for (NookKeys nkc : values()) {
            if (nkc.id == keyCode) {
                return nkc.keyEvent;
            }
        }
        return keyCode;
    }
}
