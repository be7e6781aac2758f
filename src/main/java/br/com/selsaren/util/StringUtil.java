/*
 * Colours every occurrence of each given word in the text by attaching a foreground-colour span
 * over the match, leaving the characters themselves unchanged.
 */
package br.com.selsaren.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Utilitarios de texto.
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Pinta com a cor informada cada ocorrencia das palavras dadas dentro do texto.
	 */
	public static CharSequence setCorString(String texto, String[] palavras, int cor) {
		if (texto == null)
			return "";

		SpannableString retorno = new SpannableString(texto);

		if (palavras == null)
			return retorno;

		for (String palavra : palavras) {
			// An empty word is skipped because indexOf("") finds position 0 and a zero-length step
			// would never move past it.
			if (palavra == null || palavra.isEmpty())
				continue;

			int inicio = texto.indexOf(palavra);

			while (inicio >= 0) {
				retorno.setSpan(new ForegroundColorSpan(cor), inicio, inicio + palavra.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after the end of the match, so overlaps are coloured once: in
				// "aaa" with "aa" only positions 0 and 1 get a span.
				inicio = texto.indexOf(palavra, inicio + palavra.length());
			}
		}

		return retorno;
	}
}
