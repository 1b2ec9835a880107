/*
 * Packs a tile position and a 4-bit cache slot into one int: the slot goes in bits 0–3, x in bits
 * 4–17 and y in bits 18–31, each coordinate kept in tile units.
 */
package com.jalmebex.support.image;

public class BitPacking {
    public static int offsetBits = 8;
    public static int tileCount = (1 << offsetBits);

    public static final int lowNibble(int n) {
        return (n & 0x0f);
    }

    public static final int unpackY(int packed) {
        return ((((packed >> 18) & 0x3fff) << (offsetBits + (packed & 0xf))));
    }

    public static final int unpackX(int packed) {
        return ((((packed >> 4) & 0x3fff) << (offsetBits + (packed & 0xf))));
    }

    public static final int pack(int tileX, int tileY, int cacheSlot) {
        // With offsetBits 8 and slot 0, pack(512, 256, 0) stores 2 and 1, and unpackX then returns
        // 512.
        return ((tileX >> (offsetBits + cacheSlot)) << 4) | cacheSlot | ((tileY >> (offsetBits + cacheSlot)) << 18);
    }

}
