/*
 * Keeps a running count of chips won; addTotalChipsWon adds to it and setTotalChipsWon replaces
 * it.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

public abstract class AbstractMatchTotal extends Model
{
	protected long totalChipsWon = 0;

	public long getTotalChipsWon() { return this.totalChipsWon; }
	public void setTotalChipsWon(long totalChipsWon) { this.totalChipsWon = totalChipsWon; }
	public void addTotalChipsWon(long chipsWon) { this.totalChipsWon += chipsWon; }
}
