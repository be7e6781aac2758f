package br.com.selsaren.gui.cadastro;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.IP.R;
import br.com.selsaren.cadastro.ListaItemAdapterUtil;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Lista dos itens ja incluidos na tela de itens atual da TelaCadastro. As linhas vem do adapter
 * da personalizacao; o menu de cada linha altera ou exclui o item.
 */
public class TelaCadastroFragmentLista implements ListaItemAdapterUtil {

	private final TelaCadastro tela;
	private final LinearLayout container;
	private ArrayList<Hashtable<String, String>> itens;
	private BaseAdapter adapter;

	TelaCadastroFragmentLista(TelaCadastro tela) {
		this.tela = tela;
		this.container = new LinearLayout(tela);
		this.container.setOrientation(LinearLayout.VERTICAL);
	}

	View getView() {
		return container;
	}

	/**
	 * Mostra os itens da ficha de item idFichaItem.
	 */
	void configura(PersonalizacaoTelaCampos personalizacao, int idFichaItem, ArrayList<Hashtable<String, String>> itens) {
		this.itens = itens;
		this.adapter = personalizacao.getListaItemAdapter(tela, this, idFichaItem, itens);
		atualiza();
	}

	/**
	 * Redesenha as linhas (a lista fica dentro da rolagem da tela, por isso nao e um ListView).
	 */
	void atualiza() {
		container.removeAllViews();
		if (adapter == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			View linha = adapter.getView(i, null, container);
			if (linha != null)
				container.addView(linha);
		}
	}

	@Override
	public void showDialogMenu(View view, int position) {
		String[] opcoes = new String[]{tela.getString(R.string.cad_item_alterar), tela.getString(R.string.cad_item_excluir)};
		new AlertDialog.Builder(tela)
				.setTitle(R.string.cad_item_titulo)
				.setItems(opcoes, (dialog, opcao) -> {
					if (position < 0 || position >= itens.size())
						return;
					Hashtable<String, String> item = itens.remove(position);
					if (opcao == 0)
						tela.alterarItem(item);
					atualiza();
				})
				.setNegativeButton(R.string.cad_cancelar, null)
				.show();
	}
}
