/*
 * Declares one accessor that returns an entity's identifier as a long.
 */
package com.welrevo.interfaces;

public interface IEntitity
{
	public long getID();
}
