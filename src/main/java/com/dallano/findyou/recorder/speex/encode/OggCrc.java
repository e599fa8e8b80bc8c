/*
 * Computes a 32-bit table-driven CRC, most significant bit first. The table is built once at class
 * load, and checksum folds bytes into a caller-supplied register so a running value can continue
 * across calls.
 */
package com.dallano.findyou.recorder.speex.encode;

public class OggCrc {

    private static int[] crc_lookup = new int[256];

    static {

        int i, j, r;
        for (i = 0; i < crc_lookup.length; i++) {
            r = (i << 24);
            for (j = 0; j < 8; j++)
                if ((r & 0x80000000) != 0) {
                    r = (r << 1) ^ 0x04c11db7;
                } else {
                    r <<= 1;
                }
            crc_lookup[i] = r & (0xffffffff);
        }
    }

    public static int checksum(int crc_reg, byte[] data, int offset, int size) {
        int i;
        int len = offset + size;
        for (i = offset; i < len; i++) {
            // The register's top byte, XORed with the next data byte, indexes the table entry.
            crc_reg = (crc_reg << 8) ^ crc_lookup[((crc_reg >>> 24) & 0xff)
                    ^ (data[i] & 0xff)];
        }
        return crc_reg;
    }

}
