package br.com.selsaren.gui.mapa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selsaren.IP.R;

/**
 * Mapa dos apontamentos (extra "PERSONALIZACAO_MAPA" = PersonalizacaoMapa). Sem componente de mapa
 * nesta versao: exibe so o titulo; voltar fecha a tela.
 */
public class TelaMapa extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.mnu_mapa);

		int margem = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		TextView tvTitulo = new TextView(this);
		tvTitulo.setText(R.string.mnu_mapa);
		tvTitulo.setTextSize(20);
		layout.addView(tvTitulo);

		TextView tvInfo = new TextView(this);
		tvInfo.setText(R.string.mnu_tela_indisponivel);
		layout.addView(tvInfo);

		setContentView(layout);
	}
}
