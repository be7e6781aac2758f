/*
 * Builds the local consulta filter form from the DBConsulta extra and turns the choices into a
 * FiltrosSelecionados. onCreate lays out spinners and fields whose positions pesquisar reads back,
 * with ordenacoes kept parallel to the sort spinner. pesquisar validates dates and the module
 * filters, shows the first error under the button and opens ListaConsulta only when everything
 * passes.
 */
package br.com.selsaren.gui.consulta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selsaren.IP.R;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.util.DataHora;

import java.util.ArrayList;

/**
 * Filtro da consulta local (extras "CONSULTA_DB" = DBConsulta, "PERSONALIZACAO"): tipo de data,
 * periodo, situacao de envio, ordenacao e os filtros proprios da tabela. Pesquisar abre a
 * ListaConsulta com "CONSULTA_DB" e "FILTROS" (FiltrosSelecionados).
 */
public class FiltroConsulta extends Activity {

	/** Situacao = o ENVIO que fica de fora: pendentes (sai o 1), enviadas (sai o 0), todas. */
	private static final String[] SITUACOES = { "1", "0", "-1" };

	/**
	 * Required extra; onCreate calls it right away for the title.
	 */
	private DBConsulta consulta;
	private Spinner spTipoData;
	private EditText edDataInicial;
	private EditText edDataFinal;
	private Spinner spSituacao;
	private Spinner spOrdenacao;
	private EditText edFiltro1;
	private EditText edFiltro2;
	private TextView tvMensagem;
	/**
	 * ORDER BY text for each sort spinner position, in the same order as its labels.
	 */
	private final ArrayList<String> ordenacoes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		consulta = getIntent().getParcelableExtra("CONSULTA_DB");
		setTitle(consulta.getTituloConsulta(this));

		// 16dp in pixels, rounded down.
		int margem = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		TextView tvTitulo = new TextView(this);
		tvTitulo.setText(consulta.getTituloConsulta(this));
		tvTitulo.setTextSize(20);
		layout.addView(tvTitulo);

		// Position 0 means a period and 1 means all dates; pesquisar relies on this order.
		spTipoData = spinner(layout, R.string.con_tipo_data, new String[] { getString(R.string.con_periodo), getString(R.string.con_todas_datas) });
		// Both dates start as today.
		edDataInicial = campo(layout, R.string.con_data_inicial, DataHora.getDataAtual());
		edDataFinal = campo(layout, R.string.con_data_final, DataHora.getDataAtual());
		// The order of these options must match SITUACOES, which pesquisar indexes by position.
		spSituacao = spinner(layout, R.string.con_situacao, new String[] { getString(R.string.con_pendentes), getString(R.string.con_enviadas), getString(R.string.con_todas) });

		// Ordenacao: rotulo -> texto do ORDER BY
		DadosConsulta camposOrdenacao = consulta.getCamposOrdenacao(this);
		ArrayList<String> rotulos = new ArrayList<String>();
		if (camposOrdenacao != null) {
			// Keys and values of the same LinkedHashMap iterate in the same order, so label i and
			// ORDER BY text i stay paired.
			rotulos.addAll(camposOrdenacao.getDados().keySet());
			ordenacoes.addAll(camposOrdenacao.getDados().values());
		}
		// With no sort fields the spinner is empty, its selected position is -1 and pesquisar
		// sends a null ordenacao.
		spOrdenacao = spinner(layout, R.string.con_ordenacao, rotulos.toArray(new String[0]));

		// Filtros proprios da tabela, so quando ela os tem
		String titulo1 = consulta.getTitleFiltro1(this);
		// A null title means the table has no such filter; the field then stays null and pesquisar
		// sends "" for it.
		if (titulo1 != null)
			edFiltro1 = campo(layout, titulo1, "");
		String titulo2 = consulta.getTitleFiltro2(this);
		if (titulo2 != null)
			edFiltro2 = campo(layout, titulo2, "");

		Button btPesquisar = new Button(this);
		btPesquisar.setText(R.string.con_pesquisar);
		btPesquisar.setOnClickListener(v -> pesquisar());
		layout.addView(btPesquisar);

		tvMensagem = new TextView(this);
		layout.addView(tvMensagem);

		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}

	private Spinner spinner(LinearLayout layout, int rotulo, String[] opcoes) {
		TextView tv = new TextView(this);
		tv.setText(rotulo);
		layout.addView(tv);
		Spinner sp = new Spinner(this);
		sp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opcoes));
		layout.addView(sp);
		return sp;
	}

	private EditText campo(LinearLayout layout, int rotulo, String valor) {
		return campo(layout, getString(rotulo), valor);
	}

	private EditText campo(LinearLayout layout, String rotulo, String valor) {
		TextView tv = new TextView(this);
		tv.setText(rotulo);
		layout.addView(tv);
		EditText ed = new EditText(this);
		// Every field built here, the module filters included, gets the date/time input type.
		ed.setInputType(InputType.TYPE_CLASS_DATETIME);
		ed.setText(valor);
		layout.addView(ed);
		return ed;
	}

	private void pesquisar() {
		FiltrosSelecionados filtros = new FiltrosSelecionados();
		filtros.tipoData = String.valueOf(spTipoData.getSelectedItemPosition());
		// The dates start empty and are filled only in period mode, so "all dates" always sends
		// two open bounds.
		filtros.dataInicial = "";
		filtros.dataFinal = "";
		filtros.situacao = SITUACOES[spSituacao.getSelectedItemPosition()];
		int ordem = spOrdenacao.getSelectedItemPosition();
		// Guards the -1 position of an empty sort spinner.
		filtros.ordenacao = (ordem >= 0 && ordem < ordenacoes.size()) ? ordenacoes.get(ordem) : null;
		filtros.filtro1 = edFiltro1 != null ? edFiltro1.getText().toString().trim() : "";
		filtros.filtro2 = edFiltro2 != null ? edFiltro2.getText().toString().trim() : "";

		// Any exception below, from the date checks or the module's consisteFiltro methods, puts
		// its message on the screen and stops before opening the list.
		try {
			// Periodo: datas vazias deixam o limite aberto
			if (spTipoData.getSelectedItemPosition() == 0) {
				filtros.dataInicial = leData(edDataInicial);
				filtros.dataFinal = leData(edDataFinal);
				// The period is checked only when both dates are filled; a negative difference of
				// final minus initial rejects it, while one open bound is accepted.
				if (!filtros.dataInicial.isEmpty() && !filtros.dataFinal.isEmpty()
						&& DataHora.diferencaEntreDatas(filtros.dataFinal, filtros.dataInicial) < 0)
					throw new Exception(getString(R.string.con_periodo_invalido));
			}
			// Only filled filters go to the module's check, which rejects a code by throwing.
			if (edFiltro1 != null && !filtros.filtro1.isEmpty())
				consulta.consisteFiltro1(this, filtros.filtro1);
			if (edFiltro2 != null && !filtros.filtro2.isEmpty())
				consulta.consisteFiltro2(this, filtros.filtro2);
		} catch (Exception e) {
			tvMensagem.setText(e.getMessage());
			return;
		}
		// Clears an earlier error before moving on.
		tvMensagem.setText("");

		startActivity(new Intent(this, ListaConsulta.class)
				.putExtra("CONSULTA_DB", consulta)
				.putExtra("FILTROS", filtros));
	}

	/** "dd/MM/yyyy" ou vazio. */
	private String leData(EditText ed) throws Exception {
		String data = ed.getText().toString().trim();
		// A non-empty text that getDateTimeForSQLite cannot turn into a date is rejected with that
		// text in the message; empty text passes as an open bound.
		if (!data.isEmpty() && DataHora.getDateTimeForSQLite(null, data, null, false) == null)
			throw new Exception(getString(R.string.con_data_invalida, data));
		return data;
	}
}
