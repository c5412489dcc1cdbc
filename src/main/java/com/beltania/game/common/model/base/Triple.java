/*
 * Pair extended with a third public value; toString, equals and hashCode are rebuilt over [first,
 * second, third] so the extra value counts.
 */
package com.beltania.game.common.model.base;

import java.util.Arrays;

public class Triple<F, S, T> extends Pair<F, S> {
	public T third;
	
	public Triple() {
		super();
	}	
	
	public Triple(F f, S s, T t) {
		super(f, s);
		this.third = t;
	}

	@Override
	public String toString() {
		return Arrays.toString(new Object[]{first, second, third});
	}

    @Override
    public boolean equals(Object obj) {
 	   // Only another Triple can be equal here; a plain Pair with the same first two values is
 	   // not.
 	   if (obj != null && obj instanceof Triple<?, ?, ?>) {
 		   Triple<?, ?, ?> t = (Triple<?, ?, ?>) obj;
 		   return Arrays.equals(new Object[]{first, second, third}, new Object[]{t.first, t.second, t.third});
 	   }
 	   return false;
    }

    @Override
    public int hashCode() {
 	   return Arrays.hashCode(new Object[]{first, second, third});
    }
}
