/*
 * Empty subclass that inherits the one-second double-click guard unchanged.
 */
package com.meltanor.zddjq.utils;

public abstract class NoDoubleClickListener extends NoDoubleViewClickListener {
}
