package com.beltania.common.util;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

/**
 * Helpers for maps of maps, maps of lists and maps of counters.
 */
public class MapUtil
{
    private static final Random RANDOM = new SecureRandom();

    public enum MapType
    {
        HASHMAP,
        LINKEDHASHMAP
    }

    public enum NavigableMapType
    {
        TREEMAP
    }

    /**
     * Gives the key under which a value is grouped.
     */
    public interface Categorizer<K, V>
    {
        K getKey(V value);
    }

    public static <K, V> Map<K, V> newMap(MapType mapType)
    {
        switch (mapType)
        {
            case LINKEDHASHMAP:
                return new LinkedHashMap<K, V>();
            default:
                return new HashMap<K, V>();
        }
    }

    /**
     * Groups the values by their key into a mutable sorted map; each list keeps the input order.
     */
    public static <K, V> NavigableMap<K, List<V>> categorizeNavigable(Collection<V> values, NavigableMapType mapType,
            ListUtil.ListType listType, Categorizer<K, V> categorizer, Comparator<? super K> comparator)
    {
        NavigableMap<K, List<V>> map = new TreeMap<K, List<V>>(comparator);
        for (V value : values)
        {
            K key = categorizer.getKey(value);
            initInnerList(map, key, listType);
            map.get(key).add(value);
        }
        return map;
    }

    /**
     * True when keys[0] is in the map, keys[1] in its inner map, and so on. A null map holds nothing.
     */
    public static boolean chainContainsKey(Map<?, ?> map, Object... keys)
    {
        Object current = map;
        for (Object key : keys)
        {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(key))
                return false;
            current = ((Map<?, ?>) current).get(key);
        }
        return true;
    }

    /**
     * The value under keys[0], then keys[1] and so on; null when a level is missing.
     */
    public static Object chainGet(Map<?, ?> map, Object... keys)
    {
        Object current = map;
        for (Object key : keys)
        {
            if (!(current instanceof Map))
                return null;
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }

    public static <K, IK, IV> void initInnerMap(Map<K, Map<IK, IV>> map, K key, MapType mapType)
    {
        if (!map.containsKey(key))
            map.put(key, MapUtil.<IK, IV>newMap(mapType));
    }

    public static <K, IK, IV> void initInnerNavigableMap(Map<K, NavigableMap<IK, IV>> map, K key, NavigableMapType mapType)
    {
        if (!map.containsKey(key))
            map.put(key, new TreeMap<IK, IV>());
    }

    public static <K, V> void initInnerList(Map<K, List<V>> map, K key, ListUtil.ListType listType)
    {
        if (!map.containsKey(key))
            map.put(key, ListUtil.<V>newList(listType));
    }

    public static <K> void incrementValue(Map<K, Integer> map, K key)
    {
        incrementValue(map, key, 1, Integer.class);
    }

    public static <K, V extends Number> void incrementValue(Map<K, V> map, K key, Class<V> type)
    {
        incrementValue(map, key, 1, type);
    }

    /**
     * Adds delta to the value of key; an absent key counts as 0, and the entry is made even for a
     * delta of 0.
     */
    public static <K, V extends Number> void incrementValue(Map<K, V> map, K key, Number delta, Class<V> type)
    {
        V value = map.get(key);
        map.put(key, NumberUtil.add(value == null ? 0 : value, delta, type));
    }

    /**
     * Multiplies the value of key by factor; an absent key counts as 0.
     */
    public static <K, V extends Number> void multiplyValue(Map<K, V> map, K key, Number factor, Class<V> type)
    {
        V value = map.get(key);
        map.put(key, NumberUtil.multiply(value == null ? 0 : value, factor, type));
    }

    public static <K, V extends Number> void removeZeroOrNegative(Map<K, V> map, K key)
    {
        V value = map.get(key);
        if (value != null && value.doubleValue() <= 0)
            map.remove(key);
    }

    public static <K> void removeEmptyMap(Map<K, ? extends Map<?, ?>> map, K key)
    {
        Map<?, ?> inner = map.get(key);
        if (inner != null && inner.isEmpty())
            map.remove(key);
    }

    public static <V extends Number> V sumValues(Map<?, V> map, Class<V> type)
    {
        Number sum = 0;
        for (V value : map.values())
            sum = NumberUtil.add(sum, value, type);
        return NumberUtil.cast(sum, type);
    }

    /**
     * Picks a value at random. Each key is the cumulative upper bound of its value's share: with
     * {30:a, 100:b}, a is picked 30 times in 100 and b 70 times.
     */
    public static <T> T rollProbabilities(NavigableMap<Integer, T> probabilities)
    {
        return probabilities.higherEntry(RANDOM.nextInt(probabilities.lastKey())).getValue();
    }
}
