/*
 * Walks every r-element subset of the indices 0 to n-1 in lexicographic order, counting down from
 * total, which holds n!/(r!(n-r)!). getNext changes and returns the same array on every call, so
 * callers must copy it before calling again.
 */
package com.beltania.common.util;

import java.math.BigInteger;

public class Combination {
    private int n;
    private int r;
    private int[] indices;
    private BigInteger numLeft;
    private BigInteger total;

    public Combination(int n, int r) throws IllegalArgumentException {
        if (r > n) throw new IllegalArgumentException();
        if (n < 1) throw new IllegalArgumentException();
        this.n = n;
        this.r = r;
        indices = new int[r];
        total = getFactorial(n).divide(getFactorial(r).multiply(getFactorial(n - r)));
        reset();
    }

    public void reset() {
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        this.numLeft = new BigInteger(total.toString());
    }

    public BigInteger getNumLeft() {
        return numLeft;
    }

    public boolean hasMore() {
        return numLeft.compareTo(BigInteger.ZERO) == 1;
    }

    public BigInteger getTotal() {
        return total;
    }

    private static BigInteger getFactorial(int i){
        BigInteger factorial = BigInteger.ONE;
        for (int n = i; n > 1; n--)
            factorial = factorial.multiply(new BigInteger(Integer.toString(n)));
        return factorial;
    }

    /**
     * Call only while hasMore() is true; for n=4 and r=2 the calls return [0,1], [0,2], [0,3],
     * [1,2], [1,3] and [2,3].
     */
    public int[] getNext() {
        if (numLeft.equals(total)) {
            numLeft = numLeft.subtract(BigInteger.ONE);
            return indices;
        }

        int i = r - 1;
        // Finds the rightmost index still below its ceiling n-r+i, raises it by one, and resets
        // the indices after it to consecutive values.
        while (indices[i] == n - r + i)
            i--;
        indices[i] = indices[i] + 1;
        for(int j = i + 1; j < r; j++)
            indices[j] = indices[i] + j - i;

        numLeft = numLeft.subtract(BigInteger.ONE);
        return indices;

    }
}
