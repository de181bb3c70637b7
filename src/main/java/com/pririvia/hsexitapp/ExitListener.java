/*
 * Callback that AdController invokes through onExit when the user confirms exit, before it
 * finishes the host.
 */
package com.pririvia.hsexitapp;

public abstract class ExitListener {
	public abstract void onExit();
}
