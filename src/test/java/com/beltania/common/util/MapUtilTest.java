/*
 * Checks several MapUtil helpers: numeric increments that treat a missing key as zero, lookups
 * through nested maps that tolerate null, grouping values into a sorted map of lists, and a
 * weighted random pick. It also checks NumberUtil conversions.
 */
package com.beltania.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class MapUtilTest {

	@Test
	public void incrementValueCountsAbsentKeysAsZero() {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		// Adding 0 to an absent key stores 0, so the key now exists.
		MapUtil.incrementValue(counts, "a", 0, Integer.class);
		assertEquals(Integer.valueOf(0), counts.get("a"));
		MapUtil.incrementValue(counts, "a");
		// With no amount the step is 1, so 0 + 1 + 2 = 3.
		MapUtil.incrementValue(counts, "a", 2, Integer.class);
		assertEquals(Integer.valueOf(3), counts.get("a"));

		Map<String, Long> chips = new HashMap<String, Long>();
		MapUtil.incrementValue(chips, "b", Long.valueOf(-5), Long.class);
		// The primitive long.class works for a Long map: -5 + 1 = -4.
		MapUtil.incrementValue(chips, "b", long.class);
		assertEquals(Long.valueOf(-4), chips.get("b"));
	}

	@Test
	public void chainContainsKeyWalksNestedMapsAndToleratesNull() {
		Map<String, Map<Integer, String>> map = new HashMap<String, Map<Integer, String>>();
		// A null map yields false instead of an exception.
		assertFalse(MapUtil.chainContainsKey(null, "a"));
		MapUtil.initInnerMap(map, "a", MapUtil.MapType.HASHMAP);
		assertTrue(MapUtil.chainContainsKey(map, "a"));
		// The inner map exists but has no key 1 yet.
		assertFalse(MapUtil.chainContainsKey(map, "a", 1));
		map.get("a").put(1, "x");
		assertTrue(MapUtil.chainContainsKey(map, "a", 1));
		assertEquals("x", MapUtil.chainGet(map, "a", 1));
		// A missing outer key makes chainGet return null.
		assertNull(MapUtil.chainGet(map, "b", 1));
	}

	@Test
	public void categorizeNavigableSortsKeysKeepsValueOrderAndStaysMutable() {
		// Values are grouped by length into a TreeMap ordered by the given reverse comparator.
		// Each group is an ArrayList in input order.
		NavigableMap<Integer, List<String>> byLength = MapUtil.categorizeNavigable(
				Arrays.asList("bb", "a", "cc", "ddd"), MapUtil.NavigableMapType.TREEMAP, ListUtil.ListType.ARRAYLIST,
				new MapUtil.Categorizer<Integer, String>() {
					@Override
					public Integer getKey(String value) {
						return value.length();
					}
				}, Collections.<Integer>reverseOrder());

		// Reverse order puts length 3 first, giving keys 3, 2, 1.
		assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(byLength.keySet().toArray()));
		assertEquals(Arrays.asList("bb", "cc"), byLength.get(2));
		byLength.get(1).add("e");
		// The returned map accepts put, and the lists it built accept add.
		byLength.put(2, Collections.unmodifiableList(byLength.get(2)));
		assertEquals(Arrays.asList("a", "e"), byLength.get(1));
	}

	@Test
	public void rollProbabilitiesPicksByCumulativeUpperBounds() {
		NavigableMap<Integer, String> weights = new TreeMap<Integer, String>();
		weights.put(10, "rare");
		weights.put(100, "common");
		Set<String> rolled = new HashSet<String>();
		for (int i = 0; i < 500; i++) {
			rolled.add(MapUtil.rollProbabilities(weights));
		}
		assertEquals(new HashSet<String>(weights.values()), rolled);
		// With a single entry, that entry is the pick.
		assertEquals("only", MapUtil.rollProbabilities(new TreeMap<Integer, String>(Collections.singletonMap(1, "only"))));
	}

	@Test
	public void numberUtilConvertsNumbersAndParsesStrings() {
		// A String input is parsed into the target type.
		assertEquals(Integer.valueOf(1001), NumberUtil.cast("1001", Integer.class));
		// Converting a float to Long truncates, so 2.9 becomes 2.
		assertEquals(Long.valueOf(2), NumberUtil.cast(2.9f, Long.class));
		assertEquals(Long.valueOf(5), NumberUtil.add(2, 3L, Long.class));
		// add converts the sum to the requested type: 2 + 0.5 as a Double is 2.5.
		assertEquals(Double.valueOf(2.5), NumberUtil.add(2, 0.5, Double.class));
	}
}
