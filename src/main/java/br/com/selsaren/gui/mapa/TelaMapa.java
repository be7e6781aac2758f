/*
 * Searches for records with GPS positions and plots them on a MapaView, with filter controls above
 * the map. The spinner, date checkbox and two date fields load their initial state from the
 * PersonalizacaoMapa extra. Each search writes the current filter back into that object. It then
 * gathers the positioned records from each selected DBConsulta, so the saved filter also shapes
 * the query. A search runs once on open. Tapping a marker shows that record's title and
 * description in a dialog.
 */
package br.com.selsaren.gui.mapa;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.IP.R;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.util.DataHora;

/**
 * Mapa dos apontamentos (extra "PERSONALIZACAO_MAPA" = PersonalizacaoMapa). O usuario escolhe o
 * tipo de ficha ("Todas" ou um tipo), o filtro de data e o periodo; "Pesquisar" junta as fichas com
 * posicao GPS de cada DBConsulta escolhida e as mostra no MapaView (stand-in de um mapa). O toque
 * num marcador mostra a ficha.
 */
public class TelaMapa extends Activity {

	private PersonalizacaoMapa personalizacao;
	private Spinner spTipoFicha;
	private CheckBox cbFiltroData;
	private EditText etDataInic;
	private EditText etDataFina;
	private TextView tvMensagem;
	private MapaView mapa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.G_GPS_APONTAMENTOS);
		// Every control below reads and writes its selections in this object.
		personalizacao = getIntent().getParcelableExtra("PERSONALIZACAO_MAPA");

		int margem = (int) (8 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		TextView tvTipo = new TextView(this);
		tvTipo.setText(R.string.map_tipo_ficha);
		layout.addView(tvTipo);

		spTipoFicha = new Spinner(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				personalizacao.getTipoFichasDesc(this));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTipoFicha.setAdapter(adapter);
		// Restores the type chosen in an earlier search.
		spTipoFicha.setSelection(personalizacao.getSelectedIndiceTipoFicha());
		spTipoFicha.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The index is stored before the module's own listener runs, so that listener sees
				// the new selection.
				personalizacao.setSelectedIndiceTipoFicha(position);
				AdapterView.OnItemSelectedListener doModulo = personalizacao.getOnItemSelectedListenerTipoFicha();
				if (doModulo != null)
					doModulo.onItemSelected(parent, view, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		layout.addView(spTipoFicha);

		cbFiltroData = new CheckBox(this);
		cbFiltroData.setText(R.string.map_filtrar_data);
		// The filter starts checked unless the saved value is exactly "0"; a null value counts as
		// checked.
		cbFiltroData.setChecked(!"0".equals(personalizacao.getSelectedFiltroData()));
		layout.addView(cbFiltroData);

		LinearLayout linhaDatas = new LinearLayout(this);
		etDataInic = criaCampoData(R.string.map_data_inicial, personalizacao.getSelectedDataInic());
		etDataFina = criaCampoData(R.string.map_data_final, personalizacao.getSelectedDataFina());
		linhaDatas.addView(etDataInic, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		linhaDatas.addView(etDataFina, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(linhaDatas);
		// The date fields are usable only while the filter is checked.
		cbFiltroData.setOnCheckedChangeListener((botao, marcado) -> {
			etDataInic.setEnabled(marcado);
			etDataFina.setEnabled(marcado);
		});
		// Sets the starting enabled state; the listener above fires only on later changes.
		etDataInic.setEnabled(cbFiltroData.isChecked());
		etDataFina.setEnabled(cbFiltroData.isChecked());

		Button btPesquisar = new Button(this);
		btPesquisar.setText(R.string.map_pesquisar);
		btPesquisar.setOnClickListener(v -> pesquisar());
		layout.addView(btPesquisar);

		tvMensagem = new TextView(this);
		layout.addView(tvMensagem);

		mapa = new MapaView(this);
		mapa.setOnMarcadorClickListener(this::exibeFicha);
		// Height 0 with weight 1 gives the map all the vertical space left below the controls.
		layout.addView(mapa, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(layout);

		// Runs the first search on open with the filter restored above.
		pesquisar();
	}

	/** Campo de data "dd/MM/yyyy"; vazio = hoje. */
	private EditText criaCampoData(int hint, String valor) {
		EditText et = new EditText(this);
		et.setHint(hint);
		et.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
		// A null or blank saved date shows the current date from DataHora.getDataAtual.
		et.setText(valor == null || valor.trim().isEmpty() ? DataHora.getDataAtual() : valor);
		return et;
	}

	/** Guarda o filtro na personalizacao, le as fichas de cada DBConsulta e as poe no mapa. */
	private void pesquisar() {
		List<FichaGPS> fichas = new ArrayList<FichaGPS>();
		// MapaView copies the list, so this clears the markers first; if validation or the query
		// fails, the map stays empty.
		mapa.setFichas(fichas);

		String dataInic = etDataInic.getText().toString().trim();
		String dataFina = etDataFina.getText().toString().trim();
		if (cbFiltroData.isChecked()) {
			for (String data : new String[] {dataInic, dataFina}) {
				// Each date must convert for SQLite; the first one that does not is named in the
				// message and the search stops.
				if (DataHora.getDateTimeForSQLite(this, data, null, false) == null) {
					tvMensagem.setText(getString(R.string.map_data_invalida, data));
					return;
				}
			}
			// A result of 1 from comparing start against end, both at "00:00", rejects the period.
			if (DataHora.comparaDataHora(dataInic, "00:00", dataFina, "00:00") == 1) {
				tvMensagem.setText(R.string.map_periodo_invalido);
				return;
			}
			// The filter is saved only after it passes validation, and the query reads it from
			// here.
			personalizacao.setSelectedFiltroData("1");
			personalizacao.setSelectedDataInic(dataInic);
			personalizacao.setSelectedDataFina(dataFina);
		} else {
			// With the filter off, "0" and null dates are stored, so the next open starts with the
			// box unchecked and both fields set to today.
			personalizacao.setSelectedFiltroData("0");
			personalizacao.setSelectedDataInic(null);
			personalizacao.setSelectedDataFina(null);
		}
		// Stores the spinner position again, so the query uses the current choice.
		personalizacao.setSelectedIndiceTipoFicha(spTipoFicha.getSelectedItemPosition());

		try {
			// Records from all selected consultas go into one list; an exception from any of them
			// aborts the search and shows its message.
			for (DBConsulta consulta : personalizacao.getSelectedDBConsulta())
				fichas.addAll(consulta.getConsultaGPS(this, personalizacao));
		} catch (Exception e) {
			tvMensagem.setText(getString(R.string.map_erro_pesquisa, e.getMessage()));
			return;
		}

		// The list is handed over again now that it is filled; the message shows the count or says
		// that nothing was found.
		mapa.setFichas(fichas);
		if (fichas.isEmpty())
			tvMensagem.setText(R.string.map_sem_fichas);
		else
			tvMensagem.setText(getString(R.string.map_qtd_fichas, fichas.size()));
	}

	private void exibeFicha(FichaGPS ficha) {
		// The dialog shows the tapped record's title and description with an OK button.
		new AlertDialog.Builder(this)
				.setTitle(ficha.getTitulo())
				.setMessage(ficha.getDescricao())
				.setPositiveButton(R.string.map_ok, null)
				.show();
	}
}
