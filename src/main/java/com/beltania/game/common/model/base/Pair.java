/*
 * Generic two-value holder with public fields; its text form, equality and hash all come from the
 * array [first, second].
 */
package com.beltania.game.common.model.base;

import java.util.Arrays;

public class Pair<K, V> extends Model {
	public K first;
	public V second;
	
	public Pair() {
		super();
	}	
	
	public Pair(K first, V second) {
		super();
		this.first = first;
		this.second = second;
	}

	@Override
	public String toString() {
		return Arrays.toString(new Object[]{first, second});
	}

    @Override
    public boolean equals(Object obj) {
 	   if (obj != null && obj instanceof Pair<?, ?>) {
 		   Pair<?, ?> p = (Pair<?, ?>) obj;
 		   // Arrays.equals compares element by element with null-safe equals, so two pairs holding
 		   // nulls in the same slots are equal.
 		   return Arrays.equals(new Object[]{first, second}, new Object[]{p.first, p.second});
 	   }
 	   return false;
    }

    @Override
    public int hashCode() {
 	   return Arrays.hashCode(new Object[]{first, second});
    }
}
