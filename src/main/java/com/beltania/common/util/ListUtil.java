/*
 * Makes an empty ArrayList whatever listType is given; ARRAYLIST is the only type.
 */
package com.beltania.common.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil
{
    public enum ListType
    {
        ARRAYLIST
    }

    public static <V> List<V> newList(ListType listType)
    {
        return new ArrayList<V>();
    }
}
