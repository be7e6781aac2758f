package br.com.selsaren.online;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.IP.R;

import java.util.ArrayList;

/**
 * Transmission screen (extra "CONFIGURACAO_ONLINE" = the module's ConfiguracaoOnline). For now it
 * lists the fichas pending to send, with their record counts; sending to the server is not
 * available in this build. Back closes it (result RESULT_CANCELED: nothing was sent).
 */
public class Transmissao extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.onl_transmissao_titulo);

		ConfiguracaoOnline configuracao = getIntent().getParcelableExtra("CONFIGURACAO_ONLINE");

		StringBuilder texto = new StringBuilder();
		try {
			ArrayList<FichaTransmissao> fichas = (configuracao != null) ? configuracao.configuraEnvio(this) : null;
			if (fichas == null || fichas.isEmpty()) {
				texto.append(getString(R.string.onl_transmissao_nenhum));
			} else {
				texto.append(getString(R.string.onl_transmissao_pendentes));
				for (FichaTransmissao ficha : fichas)
					texto.append('\n').append(getString(R.string.onl_transmissao_registros, ficha.getDescricao(), ficha.getQuantidade()));
			}
		} catch (Exception e) {
			texto.append(getString(R.string.onl_erro, String.valueOf(e.getMessage())));
		}
		texto.append("\n\n").append(getString(R.string.onl_transmissao_indisponivel));

		int margem = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		TextView tvTexto = new TextView(this);
		tvTexto.setText(texto);
		tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvTexto.setPadding(margem, margem, margem, margem);

		ScrollView scroll = new ScrollView(this);
		scroll.addView(tvTexto, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(scroll);
	}
}
