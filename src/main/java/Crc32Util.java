/**
 * Computes the standard CRC-32 (reflected polynomial 0xEDB88320, start value all ones, final
 * inversion) and writes it into the same array. The 256-entry lookup table is built on the first
 * call and kept in a static field.
 */
public final class Crc32Util {
    private static int[] crcTable;

    // Computes the CRC-32 over the four bytes before offset and the length bytes from offset,
    // and writes it big-endian at offset + length.
    public static byte[] appendCrc(byte[] data, int offset, int length) {
        int count = length + 4;
        // The checksum covers length + 4 bytes starting four before offset, so offset must be at
        // least 4 and data must hold offset + length + 4 bytes; with offset 4 and length 13 it
        // reads data[0..16] and writes data[17..20].
        int start = offset - 4;
        int crc = 0xFFFFFFFF;
        if(Crc32Util.crcTable == null) {
            Crc32Util.crcTable = new int[256];
            int i;
            for(i = 0; i < 256; ++i) {
                int value = i;
                int bit;
                for(bit = 0; bit < 8; ++bit) {
                    if((value & 1) == 1) {
                        value = 0xEDB88320 ^ value >>> 1;
                    }
                    else {
                        value >>>= 1;
                    }
                }

                Crc32Util.crcTable[i] = value;
            }
        }

        int index = start;
        while(index < count + start) {
            crc = Crc32Util.crcTable[(crc ^ data[index]) & 0xFF] ^ crc >>> 8;
            ++index;
        }

        int checksum = ~crc;
        data[offset + length] = ((byte)(checksum >>> 24));
        data[offset + length + 1] = ((byte)(checksum >> 16));
        data[offset + length + 2] = ((byte)(checksum >> 8));
        data[offset + length + 3] = ((byte)checksum);
        return data;
    }
}
