package br.com.selsaren.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Mensagens curtas ao usuario.
 */
public class ToastUtil {

	private ToastUtil() {
	}

	public static void showShortInfo(Context contexto, String mensagem) {
		Toast.makeText(contexto, mensagem, Toast.LENGTH_SHORT).show();
	}
}
