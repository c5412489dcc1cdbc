package com.beltania.game.common.model.base;

public abstract class Config extends Model {
	/** ID equal to class name */
	protected String _id = this.getClass().getName();
	
	public Config() {
		super();
	}
}
