package br.com.selsaren.cadastro;

import android.view.View;

/**
 * Acoes sobre um item da lista de itens da tela de cadastro.
 */
public interface ListaItemAdapterUtil {

	/**
	 * Abre o menu do item na posicao informada.
	 */
	void showDialogMenu(View view, int position);
}
