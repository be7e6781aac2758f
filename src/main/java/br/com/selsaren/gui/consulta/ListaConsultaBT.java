/*
 * Lists the records of a consulta received over Bluetooth, reading the ConsultaBT and its id from
 * the intent extras. The screen is built in code: a title, then one clickable row per record, all
 * inside a ScrollView. If loading the records fails, the error text is shown and the list stays
 * empty. Tapping a row asks the consulta for that record's details and shows them in a dialog.
 */
package br.com.selsaren.gui.consulta;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.selsaren.IP.R;

import java.util.ArrayList;

/**
 * Lista dos dados recebidos por Bluetooth (extras "CONSULTA" = ConsultaBT, "ID_CONSULTA"): uma
 * linha por registro como getCamposExibicao pede; tocar um registro mostra os detalhes.
 */
public class ListaConsultaBT extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ConsultaBT consulta = getIntent().getParcelableExtra("CONSULTA");
		// -1 is used when the intent has no "ID_CONSULTA" extra.
		final int idConsulta = getIntent().getIntExtra("ID_CONSULTA", -1);
		final String titulo = consulta.getTituloConsulta(this, idConsulta);
		setTitle(titulo);

		// 16 dp in pixels, e.g. density 2.0 gives 32 px of padding on each side.
		int margem = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		TextView tvTitulo = new TextView(this);
		tvTitulo.setText(titulo);
		tvTitulo.setTextSize(20);
		layout.addView(tvTitulo);

		// Starts empty so that, if getListaItens throws, the loop below adds no rows and only the
		// error line appears under the title.
		ArrayList<DadosConsulta> registros = new ArrayList<DadosConsulta>();
		try {
			registros = consulta.getListaItens(this, idConsulta);
		} catch (Exception e) {
			TextView tvErro = new TextView(this);
			tvErro.setText(getString(R.string.con_erro, e.getMessage()));
			layout.addView(tvErro);
		}

		// The display fields are read once and used to format every row.
		DadosConsulta campos = consulta.getCamposExibicao(this, idConsulta);
		for (final DadosConsulta registro : registros) {
			TextView linha = new TextView(this);
			linha.setText(ListaConsulta.formata(campos, registro));
			// Half the margin above and below each row, e.g. 16 px at density 2.0.
			linha.setPadding(0, margem / 2, 0, margem / 2);
			// The details are fetched only when the row is tapped, for that one registro, and
			// formatted with the one-argument ListaConsulta.formata.
			linha.setOnClickListener(v -> new AlertDialog.Builder(this)
					.setTitle(titulo)
					.setMessage(ListaConsulta.formata(consulta.getDetalhes(this, idConsulta, registro)))
					.setPositiveButton(R.string.e_ok, null)
					.show());
			layout.addView(linha);
		}

		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}
}
