/*
 * Builds in code a non-cancelable wait dialog: a title line over a row that holds a spinning
 * ProgressBar next to the message text. Both texts come from string resource ids.
 */
package br.com.selsaren.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Aguarde: titulo, mensagem e indicador de progresso; nao cancelavel. dismiss() pode ser chamado
 * mais de uma vez.
 */
public class DialogWait extends Dialog {

	public DialogWait(Context contexto, int idTitulo, int idMensagem) {
		super(contexto);
		// The window title bar is removed, so the TextView below is the only title shown.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);

		// 16 dp in pixels; at density 3.0 this is 48 px of padding around the content.
		int margem = (int) (16 * contexto.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(contexto);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		TextView tvTitulo = new TextView(contexto);
		tvTitulo.setText(idTitulo);
		tvTitulo.setTextSize(18);
		layout.addView(tvTitulo);

		LinearLayout linha = new LinearLayout(contexto);
		linha.setOrientation(LinearLayout.HORIZONTAL);
		linha.setPadding(0, margem, 0, 0);
		linha.addView(new ProgressBar(contexto));

		TextView tvMensagem = new TextView(contexto);
		tvMensagem.setText(idMensagem);
		// Left padding keeps the message one margin away from the progress indicator.
		tvMensagem.setPadding(margem, 0, 0, 0);
		linha.addView(tvMensagem);
		layout.addView(linha);

		setContentView(layout);
	}
}
