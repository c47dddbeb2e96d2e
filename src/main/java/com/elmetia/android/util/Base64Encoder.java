package com.elmetia.android.util;

/**
 * Utility class for converting data to Base64 data
 */
public final class Base64Encoder {

    /**
     * Character array containing the alphabet of our Base64 encoding scheme
     */
    private static char[] alphabet = new char[64];

    /**
     * Array containing values of bytes
     */
    private static byte[] reverseAlphabet = new byte[128];

    /**
     * Static block containing the Base64 alphabet
     */
    static {
        char c;
        int n=0;
        for(c='A';c<='Z';c++){
            alphabet[n++] = (char)c;
        }
        for(c='a';c<='z';c++){
            alphabet[n++] = (char)c;
        }
        for(c='0';c<='9';c++){
            alphabet[n++] = (char)c;
        }
        alphabet[n++]='+';
        alphabet[n++]='/';
        int length = reverseAlphabet.length;
        for(int i=0;i<length;i++){
            reverseAlphabet[i]=-1;
        }
        // Every alphabet character is below 128, so it indexes reverseAlphabet directly; all other
        // entries stay -1.
        for(int i=0;i<64;i++){
            reverseAlphabet[alphabet[i]] = (byte)i;
        }
    }

    /**
     * Encodes the given byte array
     * @param src the byte array to be encoded
     * @return the encoded value
     */
    public static char[] encode(byte src[]){
        return encode(src,src.length);
    }

    /**
     * Encodes the given byte array
     * @param src the byte array to be encoded
     * @param len the length of the byte array
     * @return the encoded value
     */
    public static char[] encode(byte src[],int len){
        // Number of real output characters; for len 4 this is (16+2)/3 = 6, so the last
        // 4-character group ends in two '='.
        int dlen = ((len*4)+2) / 3;
        // Output is rounded up to whole 4-character groups: len 4 gives 8 characters, len 0 gives
        // an empty array.
        char[] dest = new char[(((len+2) / 3)*4)];
        int sidx=0,didx=0;
        while (sidx < len) {
            int b0, b1 = 0, b2 = 0;
            // Masking with 0xff turns signed bytes into 0..255 before shifting.
            b0 = src[sidx++] & 0xff;
            if (sidx < len) {
                b1 = src[sidx++] & 0xff;
            }
            if (sidx < len) {
                b2 = src[sidx++] & 0xff;
            }
            // Three bytes (24 bits) split into four 6-bit alphabet indexes; missing trailing bytes
            // count as zero.
            int enc0 = b0 >>> 2;
            int enc1 = ((b0 & 0x03) << 4) | (b1 >>> 4);
            int enc2 = ((b1 & 0x0f) << 2) | (b2 >>> 6);
            int enc3 = b2 & 0x3f;
            dest[didx++] = alphabet[enc0];
            dest[didx++] = alphabet[enc1];
            dest[didx] = didx < dlen ? alphabet[enc2] : '=';
            didx++;
            dest[didx] = didx < dlen ? alphabet[enc3] : '=';
            didx++;
        }
        return dest;
    }


    /**
     * Encodes a String value into the Base64 scheme
     * @param src the String to be encoded
     * @return The encoded String
     */
    public static String encode(String src) {
        // getBytes uses the platform default charset.
        char[] foo = encode(src.getBytes());
        return new String(foo);
    }
}
