/*
 * Shows a short informational message by handing it to Global's short-duration toast helper.
 */
package br.com.selsaren.util;

import android.content.Context;

/**
 * Mensagens curtas ao usuario.
 */
public class ToastUtil {

	private ToastUtil() {
	}

	public static void showShortInfo(Context contexto, String mensagem) {
		Global.exibeMensagemToast(contexto, mensagem);
	}
}
