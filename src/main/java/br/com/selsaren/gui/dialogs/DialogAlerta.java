package br.com.selsaren.gui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.IP.R;

/**
 * Mensagem ao usuario. O construtor monta e exibe o dialogo.
 */
public class DialogAlerta {

	private final AlertDialog dialog;

	/**
	 * Mensagem com botao OK; cancelavel indica se o botao voltar tambem fecha o dialogo.
	 */
	public DialogAlerta(Context contexto, String titulo, String mensagem, boolean cancelavel) {
		dialog = new AlertDialog.Builder(contexto)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setCancelable(cancelavel)
				.setPositiveButton(R.string.mnu_ok, null)
				.create();
		dialog.show();
	}

	/**
	 * Mensagem com botao OK; ok (pode ser null) e executado ao fechar pelo botao.
	 */
	public DialogAlerta(Context contexto, String titulo, String mensagem, View.OnClickListener ok) {
		dialog = new AlertDialog.Builder(contexto)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setCancelable(false)
				.setPositiveButton(R.string.mnu_ok, null)
				.create();
		dialog.show();
		configuraBotao(DialogInterface.BUTTON_POSITIVE, ok);
	}

	/**
	 * Pergunta com botoes Sim e Nao; cada acao (pode ser null) e executada ao fechar pelo botao.
	 */
	public DialogAlerta(Context contexto, String titulo, String mensagem, View.OnClickListener sim, View.OnClickListener nao) {
		dialog = new AlertDialog.Builder(contexto)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setCancelable(false)
				.setPositiveButton(R.string.mnu_sim, null)
				.setNegativeButton(R.string.mnu_nao, null)
				.create();
		dialog.show();
		configuraBotao(DialogInterface.BUTTON_POSITIVE, sim);
		configuraBotao(DialogInterface.BUTTON_NEGATIVE, nao);
	}

	// O botao fecha o dialogo e depois executa a acao (que recebe o proprio botao)
	private void configuraBotao(int botao, View.OnClickListener acao) {
		dialog.getButton(botao).setOnClickListener(v -> {
			dialog.dismiss();
			if (acao != null)
				acao.onClick(v);
		});
	}
}
