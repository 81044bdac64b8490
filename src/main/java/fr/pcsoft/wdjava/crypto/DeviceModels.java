/*
 * Holds one device-model constant, decoded at class load by XORing each character with a key
 * picked by its index modulo 5. A one-character input is first XORed once more in toCharBuffer.
 */
package fr.pcsoft.wdjava.crypto;

public class DeviceModels {
    public static final String ARCHOS_101_IT = xorDecode(toCharBuffer(""));

    private static String xorDecode(char[] data) {
        int length = data.length;

        for (int i = 0; length > i; i++) {
            char originalChar = data[i];
            int key;
            switch (i % 5) {
                case 0 -> key = 14;
                case 1 -> key = 60;
                case 2 -> key = 50;
                case 3 -> key = 99;
                default -> key = 49;
            }
            data[i] = (char)(originalChar ^ key);
        }

        return new String(data).intern();
    }

    private static char[] toCharBuffer(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length == 1) {
            buffer[0] = (char)(buffer[0] ^ 49);
        }

        return buffer;
    }
}
