/*
 * Builds a material consumption query screen in code and runs the query when the search button is
 * pressed. onCreate creates the form and keeps its widgets in fields that pesquisar and pesquisa
 * read later, so both depend on onCreate having run first. pesquisar clears the result area,
 * rejects an empty or unknown point and unreadable date/time pairs, builds a
 * FiltroConsultaMaterialAplicado from the texts, asks DBManutencao for the list and writes one
 * TextView per output line into resultado. The point and material fields each get a button that
 * opens the shared search dialog with the table chosen by PersonalizacaoTelaCamposIP.
 */
package br.com.selsaren.IP.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.cadastro.PersonalizacaoTelaCamposIP;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.model.FichaMaterialAplicado;
import br.com.selsaren.IP.model.FiltroConsultaMaterialAplicado;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.util.DataHora;

import java.util.ArrayList;

/**
 * Consumo de material: ponto (obrigatorio e cadastrado), material, periodo (data/hora inicial da
 * ficha) e detalhe; lista os materiais aplicados nas fichas de manutencao com o total de cada um.
 * Ponto e material tem a pesquisa dos codigos Global.CM_PONTO e CM_MATERIAL (materiais do ponto).
 */
public class ListaConsumoMaterial extends Activity {

	private EditText edPonto;
	private EditText edMaterial;
	private EditText edDataInicial;
	private EditText edHoraInicial;
	private EditText edDataFinal;
	private EditText edHoraFinal;
	private CheckBox cbDetalhe;
	private LinearLayout resultado;
	/**
	 * Supplies the search table and default ordering for the CM_PONTO and CM_MATERIAL buttons; one
	 * instance serves the whole screen.
	 */
	private final PersonalizacaoTelaCamposIP personalizacao = new PersonalizacaoTelaCamposIP();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.mnu_consumo_material);

		// Converts 16 dp to pixels: at density 2.0 this gives 32, and the cast truncates any
		// fraction.
		int margem = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		TextView tvTitulo = new TextView(this);
		tvTitulo.setText(R.string.mnu_consumo_material);
		tvTitulo.setTextSize(20);
		layout.addView(tvTitulo);

		// Only the point and material fields get a search code and so a button; the date and time
		// fields pass 0.
		edPonto = campo(layout, R.string.con_ponto, "", InputType.TYPE_CLASS_NUMBER, Global.CM_PONTO);
		edMaterial = campo(layout, R.string.con_material, "", InputType.TYPE_CLASS_NUMBER, Global.CM_MATERIAL);
		// The default period covers the whole current day, from 00:00 to 23:59.
		edDataInicial = campo(layout, R.string.con_data_inicial, DataHora.getDataAtual(), InputType.TYPE_CLASS_DATETIME, 0);
		edHoraInicial = campo(layout, R.string.con_hora_inicial, "00:00", InputType.TYPE_CLASS_DATETIME, 0);
		edDataFinal = campo(layout, R.string.con_data_final, DataHora.getDataAtual(), InputType.TYPE_CLASS_DATETIME, 0);
		edHoraFinal = campo(layout, R.string.con_hora_final, "23:59", InputType.TYPE_CLASS_DATETIME, 0);

		cbDetalhe = new CheckBox(this);
		cbDetalhe.setText(R.string.con_exibir_detalhe);
		layout.addView(cbDetalhe);

		Button btPesquisar = new Button(this);
		btPesquisar.setText(R.string.con_pesquisar);
		btPesquisar.setOnClickListener(v -> pesquisar());
		layout.addView(btPesquisar);

		// Result lines are added here by linha and removed at the start of each search.
		resultado = new LinearLayout(this);
		resultado.setOrientation(LinearLayout.VERTICAL);
		layout.addView(resultado);

		// A ScrollView holds a single child, so the whole form goes in as one layout and long
		// result lists can scroll.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}

	/** pesquisa: codigo da tabela de pesquisa do campo (botao ao lado); 0 = sem pesquisa. */
	private EditText campo(LinearLayout layout, int rotulo, String valor, int tipo, int pesquisa) {
		TextView tv = new TextView(this);
		tv.setText(rotulo);
		layout.addView(tv);
		EditText ed = new EditText(this);
		ed.setInputType(tipo);
		ed.setText(valor);
		if (pesquisa == 0) {
			layout.addView(ed);
			return ed;
		}
		LinearLayout linha = new LinearLayout(this);
		// Width 0 with weight 1 lets the field take all the row width left beside its button.
		linha.addView(ed, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button btPesquisa = new Button(this);
		btPesquisa.setText(R.string.cad_pesquisar);
		btPesquisa.setOnClickListener(v -> pesquisa(pesquisa, ed));
		linha.addView(btPesquisa);
		layout.addView(linha);
		return ed;
	}

	/** A lista de materiais e a do ponto informado (TabPontoMaterial). */
	private void pesquisa(int codigo, EditText destino) {
		ParametrosPesquisa parametros = new ParametrosPesquisa();
		// The material search receives the typed point as PONTO; with no point typed, no PONTO
		// parameter is added.
		if (codigo == Global.CM_MATERIAL && !texto(edPonto).isEmpty())
			parametros.addParametro(R.integer.PONTO, texto(edPonto));
		BaseTelaCadastro.exibirPesquisa(this, personalizacao.getTabelaPesquisa(codigo), parametros,
				personalizacao.getOrdenacaoPadraoPesquisa(), destino);
	}

	private void linha(String texto) {
		TextView tv = new TextView(this);
		tv.setText(texto);
		resultado.addView(tv);
	}

	private static String texto(EditText ed) {
		return ed.getText().toString().trim();
	}

	private void pesquisar() {
		// Clearing first keeps results of earlier searches from piling up.
		resultado.removeAllViews();

		String ponto = texto(edPonto);
		// An empty point is flagged on the field and also written to the result area, and nothing
		// is queried.
		if (ponto.isEmpty()) {
			edPonto.setError(getString(R.string.con_informe_ponto));
			linha(getString(R.string.con_informe_ponto));
			return;
		}
		try {
			// Any exception from the point check becomes the field error and a result line, and
			// the search stops there.
			Global.getTabelaConsistencia(Global.CM_PONTO).consistencia(this, new String[]{ponto});
		} catch (Exception e) {
			edPonto.setError(e.getMessage());
			linha(e.getMessage());
			return;
		}
		// Both date/hour pairs must convert to the SQLite form; a null result for either stops the
		// search. The converted values are only checked, while the filter below gets the raw
		// texts.
		if (DataHora.getDateTimeForSQLite(null, texto(edDataInicial), texto(edHoraInicial), false) == null
				|| DataHora.getDateTimeForSQLite(null, texto(edDataFinal), texto(edHoraFinal), false) == null) {
			linha(getString(R.string.con_data_hora_invalida));
			return;
		}

		String material = texto(edMaterial);
		// An empty material goes into the filter as null rather than as an empty string.
		FiltroConsultaMaterialAplicado filtro = new FiltroConsultaMaterialAplicado(ponto, material.isEmpty() ? null : material,
				texto(edDataInicial), texto(edHoraInicial), texto(edDataFinal), texto(edHoraFinal), cbDetalhe.isChecked());

		ArrayList<FichaMaterialAplicado> lista;
		try {
			lista = new DBManutencao().getListFichaMaterialAplicado(filtro);
		} catch (Exception e) {
			linha(getString(R.string.con_erro, e.getMessage()));
			return;
		}
		if (lista == null || lista.isEmpty()) {
			linha(getString(R.string.con_nenhum_registro));
			return;
		}

		// One TabMaterial serves every description lookup in the loop; an unknown code gives an
		// empty description, so the line reads like "123 - ".
		TabMaterial tabMaterial = new TabMaterial();
		for (FichaMaterialAplicado ficha : lista) {
			String descricao = ficha.getCodimate() + " - " + tabMaterial.getDescricao(ficha.getCodimate());
			// Without detail, each item gives a single line with its total.
			if (!filtro.isExibirDetalhe()) {
				// Sem detalhe: o total do material vem em qtd
				linha(descricao + "   " + getString(R.string.con_total, ficha.getQtd()));
				continue;
			}
			// With detail, the item's flags decide whether a material header goes before its
			// document line and a total after it.
			if (ficha.isExibeMaterial())
				linha(descricao);
			linha("   " + getString(R.string.IP_DOC_ABREVIADO) + " " + ficha.getNumeDocu() + "   " + ficha.getDataHora()
					+ "   " + getString(R.string.con_qtd, ficha.getQtd()));
			if (ficha.isExibeTotal())
				linha("   " + getString(R.string.con_total, ficha.getQtdTotal()));
		}
	}
}
