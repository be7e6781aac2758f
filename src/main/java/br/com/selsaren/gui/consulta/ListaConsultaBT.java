package br.com.selsaren.gui.consulta;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selsaren.IP.R;

/**
 * Lista dos dados recebidos por Bluetooth (extras "CONSULTA" = ConsultaBT, "ID_CONSULTA"). Por
 * enquanto so exibe o titulo da consulta; voltar fecha a tela.
 */
public class ListaConsultaBT extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String titulo = getString(R.string.mnu_consulta);
		ConsultaBT consulta = getIntent().getParcelableExtra("CONSULTA");
		int idConsulta = getIntent().getIntExtra("ID_CONSULTA", -1);

		try {
			if (consulta != null)
				titulo = consulta.getTituloConsulta(this, idConsulta);
		} catch (Exception e) {
			// mantem o titulo padrao
		}

		setTitle(titulo);

		int margem = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		TextView tvTitulo = new TextView(this);
		tvTitulo.setText(titulo);
		tvTitulo.setTextSize(20);
		layout.addView(tvTitulo);

		TextView tvInfo = new TextView(this);
		tvInfo.setText(R.string.mnu_tela_indisponivel);
		layout.addView(tvInfo);

		setContentView(layout);
	}
}
