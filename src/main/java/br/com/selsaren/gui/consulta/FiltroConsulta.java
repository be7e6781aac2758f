package br.com.selsaren.gui.consulta;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selsaren.IP.R;
import br.com.selsaren.database.DBConsulta;

/**
 * Filtro da consulta local (extras "CONSULTA_DB" = DBConsulta, "PERSONALIZACAO"). Por enquanto so
 * exibe o titulo da consulta; voltar fecha a tela.
 */
public class FiltroConsulta extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String titulo = getString(R.string.mnu_consulta);
		DBConsulta consulta = getIntent().getParcelableExtra("CONSULTA_DB");

		try {
			if (consulta != null)
				titulo = consulta.getTituloConsulta(this);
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
