package br.com.selsaren.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formatting in the Brazilian style (comma as decimal separator).
 */
public class Decimal {

	private static final Locale LOCALE_BRASIL = new Locale("pt", "BR");

	/**
	 * Value with the given decimal places ("12.5", 2 -> "12,50"). Empty for an empty value; an
	 * unreadable value comes back as it is.
	 */
	public static String formatDouble(String valor, int casas) {
		if (valor == null || valor.trim().isEmpty())
			return "";
		String v = valor.trim();
		// "1.234,5" or "12,5" as typed in a form
		if (v.indexOf(',') >= 0)
			v = v.replace(".", "").replace(',', '.');
		try {
			StringBuilder padrao = new StringBuilder("0");
			if (casas > 0) {
				padrao.append('.');
				for (int i = 0; i < casas; i++)
					padrao.append('0');
			}
			return new DecimalFormat(padrao.toString(), new DecimalFormatSymbols(LOCALE_BRASIL)).format(Double.parseDouble(v));
		} catch (NumberFormatException e) {
			return valor;
		}
	}

	/** Value in a DecimalFormat pattern with Brazilian symbols ("#,###,##0.00" -> "1.234,50"). */
	public static String formatBrasil(double valor, String padrao) {
		return new DecimalFormat(padrao, new DecimalFormatSymbols(LOCALE_BRASIL)).format(valor);
	}
}
