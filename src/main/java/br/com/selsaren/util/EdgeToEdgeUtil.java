package br.com.selsaren.util;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Tela de borda a borda: a janela desenha sob as barras do sistema e o conteudo recebe o
 * espaco delas como padding.
 */
public class EdgeToEdgeUtil {

	private EdgeToEdgeUtil() {
	}

	/**
	 * A janela deixa de reservar o espaco das barras do sistema (API 30+; antes nada muda).
	 */
	public static void setDecorFitsSystemWindows(Window window) {
		if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			window.setDecorFitsSystemWindows(false);
	}

	/**
	 * Aplica ao conteudo, como padding, o espaco das barras do sistema recebido pela raiz.
	 */
	public static void applyEdgeToEdge(View raiz, View conteudo) {
		if (raiz == null || conteudo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
			return;

		final int esquerda = conteudo.getPaddingLeft();
		final int topo = conteudo.getPaddingTop();
		final int direita = conteudo.getPaddingRight();
		final int base = conteudo.getPaddingBottom();

		raiz.setOnApplyWindowInsetsListener((v, insets) -> {
			Insets barras = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.ime());
			conteudo.setPadding(esquerda + barras.left, topo + barras.top, direita + barras.right, base + barras.bottom);
			return insets;
		});
		raiz.requestApplyInsets();
	}
}
