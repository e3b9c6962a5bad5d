/*
 * Hashes a drawn pattern to a SHA-1 hex string and compares a new pattern with a stored hash.
 */
package com.star.lockpattern.util;

import com.star.lockpattern.widget.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Gesture passwords are kept as the SHA-1 hex of the cell indexes in drawing order.
 */
public class LockPatternUtil {

    public static String patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] indexes = new byte[pattern.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(indexes)) {
                // A Byte formatted with %02x prints as unsigned, so each of the 20 digest bytes
                // gives two digits, 40 characters in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean checkPattern(List<LockPatternView.Cell> pattern, String savedHash) {
        // A null pattern or stored hash gives false without hashing; an empty pattern still
        // hashes.
        return pattern != null && savedHash != null && savedHash.equals(patternToHash(pattern));
    }
}
