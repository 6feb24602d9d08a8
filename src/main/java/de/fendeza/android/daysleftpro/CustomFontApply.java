/*
 * Holds one instance, created eagerly and reachable only through getInstance.
 */
package de.fendeza.android.daysleftpro;

public class CustomFontApply {

	private static final CustomFontApply INSTANCE = new CustomFontApply();

	private CustomFontApply() {
	}

	public static CustomFontApply getInstance() {
		return INSTANCE;
	}
}
