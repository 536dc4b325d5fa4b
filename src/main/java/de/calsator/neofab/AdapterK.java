/*
 * Reads a button builder's position, size, label, press handler and narration factory through
 * reflection, turning missing values into neutral defaults so callers can rebuild an equivalent
 * button.
 */
package de.calsator.neofab;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Lesezugriff auf die Felder eines {@link Button.Builder} per Reflexion.
 */
public final class AdapterK
{
	private AdapterK()
	{}

	/**
	 * Unboxes a reflected integer field; a null result from Ref.feld becomes 0.
	 */
	private static int ganzZahl(final Button.Builder builder, final String name)
	{
		final Integer wert = Ref.feld(builder, name);
		return wert == null ? 0 : wert;
	}

	public static int knopfX(final Button.Builder builder)
	{
		return ganzZahl(builder, "x");
	}

	public static int knopfY(final Button.Builder builder)
	{
		return ganzZahl(builder, "y");
	}

	public static int knopfB(final Button.Builder builder)
	{
		return ganzZahl(builder, "width");
	}

	public static int knopfH(final Button.Builder builder)
	{
		return ganzZahl(builder, "height");
	}

	public static Component knopfText(final Button.Builder builder)
	{
		final Component text = Ref.feld(builder, "message");
		return text == null ? Component.empty() : text;
	}

	public static Button.OnPress knopfDruck(final Button.Builder builder)
	{
		final Button.OnPress fn = Ref.feld(builder, "onPress");
		// A null handler becomes a lambda that does nothing, so callers can invoke the result
		// without a null check.
		return fn == null ? b ->
		{} : fn;
	}

	/** Erzaehltext-Fabrik des Builders; kann null sein. */
	public static Object knopfErzaehl(final Button.Builder builder)
	{
		return Ref.feld(builder, "createNarration");
	}
}
