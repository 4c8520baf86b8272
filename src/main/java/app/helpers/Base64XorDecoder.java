package app.helpers;

import android.util.Base64;

/**
 * Helper class for decoding Base64 strings XOR encrypted with a key.
 */
public final class Base64XorDecoder {
    /**
     * Decodes a Base64 string and then applies XOR decryption with the key.
     *
     * @param unencryptedData Base64 encoded, possibly XOR-encrypted string.
     * @param encryptionKey   The encryption/decryption key.
     * @return Decoded plaintext string.
     */
    public static String decodeXorBase64(String unencryptedData, String encryptionKey) {
        // Base64 decodes the bytes, which become a String in the platform charset before the XOR.
        return xorDecode(new String(Base64.decode(unencryptedData, Base64.DEFAULT)), encryptionKey);
    }

    /**
     * Applies XOR decryption to the given string using the given key.
     *
     * @param encryptedData    Encrypted (Base64 decoded) string.
     * @param encryptionKey    Key character sequence.
     * @return Plaintext result of XOR operation.
     */
    public static String xorDecode(String encryptedData, String encryptionKey) {
        char[] temp = encryptedData.toCharArray();
        int j = temp.length;
        char[] temp2 = encryptionKey.toCharArray();
        int k = temp2.length;
        char[] d = new char[j];
        // Each character is XORed with the key repeating cyclically; with a 3-character key,
        // position 4 uses key character 1. An empty key causes division by zero in the modulo.
        for (int i = 0; i < j; ++i) {
            d[i] = (char) (temp[i] ^ temp2[i % k]);
        }
        return new String(d);
    }
}
