package com.beltania.game.common.model.base;

import java.io.Serializable;

/**
 * Base of every model that is sent over the wire or stored.
 */
@SuppressWarnings("serial")
public abstract class Model implements Serializable {
	protected Model() {
	}
}
