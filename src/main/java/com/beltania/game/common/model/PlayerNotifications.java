/*
 * Per-player store of notification values keyed by a caller-defined type, one value per type in a
 * HashMap. Values are untyped: add accumulates numbers, and the get overloads cast or convert on
 * the way out.
 */
package com.beltania.game.common.model;

import com.beltania.common.util.NumberUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PlayerNotifications<TNotificationType extends PlayerNotifications.INotificationType> {
	public interface INotificationType {
		
	}
	
	private Map<TNotificationType, Object> notifications = new HashMap<TNotificationType, Object>();
	
	public void put(TNotificationType type, Object value) {
		notifications.put(type, value);
	}
	
	public <T extends Number> void add(TNotificationType type, T value, Class<T> clazz) {
		if (!notifications.containsKey(type)) {
			notifications.put(type, value);
		} else {
			// The stored value must be a Number or this cast throws ClassCastException; the new
			// total comes from NumberUtil.add for the given class.
			notifications.put(type, NumberUtil.add((Number) notifications.get(type), value, clazz));
		}
	}
	
	public boolean contains(TNotificationType type) {
		return notifications.containsKey(type);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T get(TNotificationType type) {
		return (T) notifications.get(type);
	}
	
	public <T> T get(TNotificationType type, Class<T> clazz) {
		if (clazz.isInstance(notifications.get(type))) {
			return clazz.cast(notifications.get(type));
		} else if (Number.class.isAssignableFrom(clazz)) {
			return NumberUtil.cast(notifications.get(type), clazz);
		} else {
			return null;
		}
	}
	
	public void remove(TNotificationType type) {
		notifications.remove(type);
	}
	
	public void removeAll(Collection<TNotificationType> keys) {
		notifications.keySet().removeAll(keys);
	}
	public Set<TNotificationType> getKeySet() {
		// Returns the map's live key view, so removing keys from it removes those notifications.
		return notifications.keySet();
	}
}
