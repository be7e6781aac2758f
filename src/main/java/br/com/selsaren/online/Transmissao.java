/*
 * Runs one transmission per screen: onCreate builds a plain view tree and hands the work to a
 * shared single-thread executor, and transmite then sends, stores and validates on that thread.
 * The worker never touches views; mostra, progresso and the final concluido post to the
 * main-thread handler, where acrescenta and concluido change the screen. Sending must finish
 * without an exception before valida runs. envia checks each reply before anything reads it.
 */
package br.com.selsaren.online;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.IP.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Transmission screen (extra "CONFIGURACAO_ONLINE" = the module's ConfiguracaoOnline; the form
 * starts it with request code 4). Off the main thread it sends the records not yet sent
 * (configuraEnvio) to the server's method envio_dados, one request per ficha with the text that
 * configuraStringEnvio builds, and marks each record the server stored (atualizaStatusEnvio 1);
 * a refused record stays pending. Started from the menu (EXTRA_PENDENCIA) it first lists the
 * pending records (configuraPendenciaEnvio). Then the server is asked to confirm the sent records
 * (configuraValidacao 1, method validacao_dados) and its answer is stored
 * (atualizaStatusValidacao). Progress, refusals and errors are shown; the result is RESULT_OK when
 * every record was sent. The protocol is described in stubs/servidor/Servidor.java.
 */
public class Transmissao extends AppCompatActivity {

	/** Extra: true when started to send what is pending (menu), false after a save. */
	public static final String EXTRA_PENDENCIA = "PENDENCIA";

	private static final String METODO_ENVIO = "envio_dados";
	private static final String METODO_VALIDACAO = "validacao_dados";
	private static final int ENVIADO = 1;
	private static final int VALIDACAO = 1;
	/**
	 * Static and single-threaded, so transmissions started by successive screens run one after
	 * another, never at the same time.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private final Handler principal = new Handler(Looper.getMainLooper());
	/**
	 * Log shown on screen; only acrescenta changes it, always on the main thread.
	 */
	private final StringBuilder texto = new StringBuilder();
	private TextView tvTexto;
	private ProgressBar pbProgresso;
	private Button btConcluir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.onl_transmissao_titulo);
		criaTela();
		// Set first so that leaving before concluido runs reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		ConfiguracaoOnline configuracao = getIntent().getParcelableExtra("CONFIGURACAO_ONLINE");
		if (configuracao == null) {
			acrescenta(getString(R.string.onl_erro, "CONFIGURACAO_ONLINE"));
			// Without a configuration no work starts, so the button is enabled here to let the
			// user close the screen.
			btConcluir.setEnabled(true);
			return;
		}
		boolean pendencia = getIntent().getBooleanExtra(EXTRA_PENDENCIA, false);
		Context contexto = getApplicationContext();
		EXECUTOR.execute(() -> transmite(configuracao, pendencia, contexto));
	}

	private void criaTela() {
		int margem = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		pbProgresso = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		layout.addView(pbProgresso, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		tvTexto = new TextView(this);
		tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(tvTexto, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the scroll all the space left between the bar and the
		// button.
		layout.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		btConcluir = new Button(this);
		btConcluir.setText(R.string.onl_transmissao_concluir);
		// Stays disabled until concluido, or until the configuration is found missing.
		btConcluir.setEnabled(false);
		btConcluir.setOnClickListener(v -> finish());
		layout.addView(btConcluir, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	/** Runs off the main thread; every screen change is posted to it. */
	private void transmite(ConfiguracaoOnline config, boolean pendencia, Context contexto) {
		int total = 0;
		int enviados = 0;
		boolean falhou = false;
		try {
			if (pendencia)
				mostraPendentes(config.configuraPendenciaEnvio(contexto), contexto);
			ArrayList<FichaTransmissao> fichas = config.configuraEnvio(contexto);
			// With pendencia, mostraPendentes has already shown its own "nothing" line, so it is
			// not repeated. An empty list still goes on: total 0 fills the bar and 0 of 0 counts
			// as every record sent.
			if (fichas == null || fichas.isEmpty()) {
				if (!pendencia)
					mostra(contexto.getString(R.string.onl_transmissao_nenhum));
				fichas = new ArrayList<FichaTransmissao>();
			}
			for (FichaTransmissao ficha : fichas)
				total += ficha.getQuantidade();
			progresso(0, total);

			ClienteWS cliente = new ClienteWS(contexto, config.getDBSqlDDL());
			int lidos = 0;
			for (FichaTransmissao ficha : fichas) {
				mostra(contexto.getString(R.string.onl_transmissao_enviando, ficha.getDescricao(), ficha.getQuantidade()));
				EstruturaFichaTransmissao estrutura = ficha.getEstrutura();
				JsonArray respostas = envia(cliente, config, METODO_ENVIO, estrutura, contexto);
				// Index i pairs the answer with the record at i in the three lists of estrutura.
				// envia has already checked that the sizes match and that each answer has an
				// integer status.
				for (int i = 0; i < respostas.size(); i++) {
					JsonObject resposta = respostas.get(i).getAsJsonObject();
					if (resposta.get("status").getAsInt() == ENVIADO) {
						config.atualizaStatusEnvio(contexto, estrutura.getListaIDTipoFicha().get(i), estrutura.getListaIDFicha().get(i), ENVIADO);
						enviados++;
					} else {
						JsonElement motivo = resposta.get("motivo");
						mostra(contexto.getString(R.string.onl_transmissao_recusado, ficha.getDescricao(),
								estrutura.getListaIDFicha().get(i), motivo != null ? motivo.getAsString() : ""));
					}
				}
				// Refused records also count toward progress, so the bar reaches total after the
				// last ficha.
				lidos += respostas.size();
				progresso(lidos, total);
			}
			// 4 or 0, the same status codes configuraFichasTransmissao reads for pending and for
			// send.
			config.acaoAposTransmissaoDados(pendencia ? 4 : 0);
			mostra(contexto.getString(R.string.onl_transmissao_enviados, enviados, total));
		} catch (Exception e) {
			falhou = true;
			mostra(contexto.getString(R.string.onl_transmissao_falha, String.valueOf(e.getMessage())));
		}
		if (!falhou) {
			try {
				valida(config, contexto);
			} catch (Exception e) {
				mostra(contexto.getString(R.string.onl_transmissao_falha_validacao, String.valueOf(e.getMessage())));
			}
		}
		// For example, 5 records with 1 refused give enviados 4 of total 5, so the result is
		// RESULT_CANCELED.
		boolean todosEnviados = !falhou && enviados == total;
		principal.post(() -> concluido(todosEnviados));
	}

	/** Asks the server to confirm the records sent so far and stores each answer in VALIDA. */
	private void valida(ConfiguracaoOnline config, Context contexto) throws IOException {
		// Status 1 reads the records already sent, including those marked just now by transmite.
		ArrayList<FichaTransmissao> fichas = config.configuraValidacao(contexto, VALIDACAO);
		if (fichas == null || fichas.isEmpty())
			return;
		ClienteWS cliente = new ClienteWS(contexto, config.getDBSqlDDL());
		int total = 0;
		int confirmados = 0;
		for (FichaTransmissao ficha : fichas) {
			// BT records are reduced to their validation fields first. A null or empty result
			// skips that ficha.
			EstruturaFichaTransmissao estrutura = ficha.isBT() ? config.configuraDadosValidacaoBT(ficha.getEstrutura()) : ficha.getEstrutura();
			if (estrutura == null || estrutura.getListaDados().isEmpty())
				continue;
			JsonArray respostas = envia(cliente, config, METODO_VALIDACAO, estrutura, contexto);
			for (int i = 0; i < respostas.size(); i++) {
				// Any status other than 1 is stored as 0, so adding status counts only
				// confirmations. For example, answers 1, 3, 1 store 1, 0, 1 and give 2 of 3.
				int status = respostas.get(i).getAsJsonObject().get("status").getAsInt() == VALIDACAO ? VALIDACAO : 0;
				config.atualizaStatusValidacao(contexto, estrutura.getListaIDTipoFicha().get(i), estrutura.getListaIDFicha().get(i), status);
				confirmados += status;
				total++;
			}
		}
		config.acaoAposTransmissaoDados(VALIDACAO);
		mostra(contexto.getString(R.string.onl_transmissao_validados, confirmados, total));
	}

	/** Sends the records and returns the server's answer, one object per record. */
	private static JsonArray envia(ClienteWS cliente, ConfiguracaoOnline config, String metodo, EstruturaFichaTransmissao estrutura,
			Context contexto) throws IOException {
		// Copied into a Vector because configuraStringEnvio takes one; the records go in list
		// order, which the server's answers follow.
		String resposta = cliente.envia(metodo, config.configuraStringEnvio(new Vector<Object>(estrutura.getListaDados())));
		try {
			JsonArray respostas = JsonParser.parseString(resposta).getAsJsonArray();
			// A reply of the wrong length, one that is not an array, or an element with a missing
			// or non-numeric status throws a RuntimeException here or falls through. Either way it
			// becomes the IOException below, which carries the raw text.
			if (respostas.size() == estrutura.getListaDados().size()) {
				for (JsonElement r : respostas)
					r.getAsJsonObject().get("status").getAsInt();
				return respostas;
			}
		} catch (RuntimeException e) {
			// answered below
		}
		throw new IOException(contexto.getString(R.string.onl_transmissao_resposta_invalida, resposta));
	}

	private void mostraPendentes(ArrayList<FichaTransmissao> pendentes, Context contexto) {
		if (pendentes == null || pendentes.isEmpty()) {
			mostra(contexto.getString(R.string.onl_transmissao_nenhum));
			return;
		}
		StringBuilder lista = new StringBuilder(contexto.getString(R.string.onl_transmissao_pendentes));
		for (FichaTransmissao ficha : pendentes)
			lista.append('\n').append(contexto.getString(R.string.onl_transmissao_registros, ficha.getDescricao(), ficha.getQuantidade()));
		mostra(lista.toString());
	}

	/**
	 * Safe to call from the worker; the line is added later on the main thread.
	 */
	private void mostra(String linha) {
		principal.post(() -> acrescenta(linha));
	}

	private void progresso(int atual, int total) {
		principal.post(() -> {
			// A maximum of at least 1 avoids a zero maximum. With total 0 the progress is set to
			// 1, so the bar shows full.
			pbProgresso.setMax(Math.max(total, 1));
			pbProgresso.setProgress(total == 0 ? 1 : atual);
		});
	}

	private void acrescenta(String linha) {
		if (texto.length() > 0)
			texto.append('\n');
		texto.append(linha);
		// The TextView is given the builder itself, and each call sets it again after appending.
		tvTexto.setText(texto);
	}

	private void concluido(boolean todosEnviados) {
		// Reached only after the worker is done with everything it does, so the button enables
		// only when the run has finished.
		setResult(todosEnviados ? RESULT_OK : RESULT_CANCELED);
		btConcluir.setEnabled(true);
	}
}
