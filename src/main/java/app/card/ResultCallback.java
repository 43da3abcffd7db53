/*
 * Declares a single no-argument callback, onResult, that carries no result data.
 */
package app.card;

public interface ResultCallback {

	public void onResult();
	
}
