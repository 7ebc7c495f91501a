package app.io;

import java.security.SecureRandom;
import java.util.Random;

/**
 * What a random identifier is made of: its buffer (the length of the string), the symbols it is
 * drawn from and the random source.
 */
public class RandomStringGenerator {
    public final char[] symbols = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    public final Random random = new SecureRandom();
    public final char[] buffer;

    public RandomStringGenerator() {
        this(16);
    }

    public RandomStringGenerator(int length) {
        this.buffer = new char[length];
    }
}
