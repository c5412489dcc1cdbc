/*
 * Checks that Combination walks every k-element index subset of 0..n-1 in lexicographic order and
 * reports their count as a BigInteger. It also checks that it restarts after reset and refuses k
 * greater than n.
 */
package com.beltania.common.util;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CombinationTest {
    @Test
    public void yieldsEveryCombinationInOrder() {
        Combination combination = new Combination(4, 2);
        // Choosing 2 of 4 gives 4·3/2 = 6 subsets.
        assertEquals(BigInteger.valueOf(6), combination.getTotal());
        List<String> seen = new ArrayList<>();
        while (combination.hasMore()) {
            seen.add(Arrays.toString(combination.getNext()));
        }
        assertEquals(Arrays.asList("[0, 1]", "[0, 2]", "[0, 3]", "[1, 2]", "[1, 3]", "[2, 3]"), seen);
        // After reset, iteration starts again from the first subset.
        combination.reset();
        assertArrayEquals(new int[] {0, 1}, combination.getNext());
    }

    @Test(expected = IllegalArgumentException.class)
    public void moreThanNIsRefused() {
        new Combination(2, 3);
    }
}
