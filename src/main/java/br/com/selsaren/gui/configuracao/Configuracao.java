/*
 * Builds the settings screen entirely in code and drives saving, device registration and sync from
 * it. onCreate reads the extras and tries to open DBConfiguracao through the personalization's
 * ConfiguracaoOnline; only when that works does it create the server fields, the buttons, the
 * option spinner and the progress bar, otherwise it shows a message and the close button alone.
 * Each action saves the fields first through gravar and stops if that fails; registrar and
 * sincronizar then run executa, which locks the buttons while Sincronismo reports back through its
 * listener. finish adds the move to Login when the screen came from getIntentInicio.
 */
package br.com.selsaren.gui.configuracao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.IP.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.Sincronismo;
import br.com.selsaren.util.Global;

/**
 * Settings screen of the module. Extras: "configuracao" (ConfigPersonalizada: module name,
 * version and default server settings), "personalizacao" (PersonalizacaoTelaCampos: gives the
 * ConfiguracaoOnline and its database) and, from the start of a device not yet configured,
 * "inicio" (closing the screen then opens the Login). Edits the main server (HOST, PORTA, SERVICO
 * of CONFIGURACAO_SERVIDOR; an empty stored value shows the module's default) and the IMEI,
 * registers the device and syncs the chosen option with its progress.
 */
public class Configuracao extends AppCompatActivity {

	/**
	 * Boolean extra key; getIntentInicio sets it to true and onCreate reads it with false as the
	 * default, so any other caller gets the normal screen.
	 */
	private static final String EXTRA_INICIO = "inicio";
	/**
	 * Column names of the server settings, used as ContentValues keys when gravar writes the
	 * fields back.
	 */
	private static final String FLD_HOST = "HOST";
	private static final String FLD_PORTA = "PORTA";
	private static final String FLD_SERVICO = "SERVICO";
	private static final String FLD_IMEI = "IMEI";

	/**
	 * Stays null when there is no personalization or opening the database threw; in that case none
	 * of the views below are created, so no handler that touches them can be reached.
	 */
	private DBConfiguracao dbConfiguracao;
	private ConfiguracaoOnline configOnline;
	private EditText etHost;
	private EditText etPorta;
	private EditText etServico;
	private EditText etImei;
	private TextView tvColetor;
	private Spinner spOpcao;
	private ProgressBar pbProgresso;
	private TextView tvStatus;
	private Button btGravar;
	private Button btRegistrar;
	private Button btSincronizar;
	/**
	 * True only for the first-start flow; read by finish and used to skip the automatic sync.
	 */
	private boolean inicio;

	/** Intent of the start of a device not yet configured. */
	public static Intent getIntentInicio(Context context, ConfigPersonalizada configuracao, PersonalizacaoTelaCampos personalizacao) {
		return new Intent(context, Configuracao.class).putExtra("configuracao", configuracao)
				.putExtra("personalizacao", personalizacao).putExtra(EXTRA_INICIO, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.onl_configuracao_titulo);

		ConfigPersonalizada configuracao = getIntent().getParcelableExtra("configuracao");
		PersonalizacaoTelaCampos personalizacao = getIntent().getParcelableExtra("personalizacao");
		inicio = getIntent().getBooleanExtra(EXTRA_INICIO, false);

		int margem = dp(16);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		if (configuracao != null) {
			adicionaTexto(layout, configuracao.getDescModulo(this), 20);
			adicionaTexto(layout, configuracao.getLabelVersaoModulo(this), 14);
		}

		DadosConfiguracao dados = null;
		// Any exception from getConfiguraOnline, the DBConfiguracao constructor or getConfiguracao
		// ends here.
		try {
			if (personalizacao != null) {
				configOnline = personalizacao.getConfiguraOnline();
				dbConfiguracao = new DBConfiguracao(configOnline.getDBSqlDDL());
				dados = dbConfiguracao.getConfiguracao();
			}
		} catch (Exception e) {
			// Reset even if the constructor already succeeded, so a failure in getConfiguracao
			// still leads to the no-database message instead of a half-filled form.
			dbConfiguracao = null;
		}

		if (dbConfiguracao == null) {
			adicionaTexto(layout, getString(R.string.onl_configuracao_sem_banco), 16);
		} else {
			// Created empty and filled at once by atualizaColetor, which needs both this view and
			// dbConfiguracao.
			tvColetor = adicionaTexto(layout, "", 14);
			atualizaColetor();

			TextView tvServidor = adicionaTexto(layout, getString(R.string.onl_configuracao_servidor), 18);
			tvServidor.setPadding(0, margem, 0, 0);

			// Each field shows the stored value, or the module default when the stored one is null
			// or empty; with no stored row (dados null) every field takes its default.
			etHost = adicionaCampo(layout, R.string.onl_configuracao_host, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
					valor(dados != null ? dados.host : null, configuracao != null ? configuracao.getServerConfigHost(this) : null));
			etPorta = adicionaCampo(layout, R.string.onl_configuracao_porta, InputType.TYPE_CLASS_NUMBER,
					valor(dados != null ? dados.porta : null, configuracao != null ? configuracao.getServerConfigPorta(this) : null));
			etServico = adicionaCampo(layout, R.string.onl_configuracao_servico, InputType.TYPE_CLASS_TEXT,
					valor(dados != null ? dados.servico : null, configuracao != null ? configuracao.getServerConfigServico(this) : null));
			// The IMEI field falls back to the device's ANDROID_ID setting instead of a module
			// default.
			etImei = adicionaCampo(layout, R.string.onl_configuracao_imei, InputType.TYPE_CLASS_TEXT,
					valor(dados != null ? dados.imei : null, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));

			btGravar = adicionaBotao(layout, R.string.onl_configuracao_gravar);
			// The toast only confirms success; on failure gravar has already shown its own error
			// toast.
			btGravar.setOnClickListener(v -> {
				if (gravar())
					Global.exibeMensagemToast(this, getString(R.string.onl_configuracao_gravada));
			});
			btRegistrar = adicionaBotao(layout, R.string.onl_configuracao_registrar);
			btRegistrar.setOnClickListener(v -> registrar());

			TextView tvSincronismo = adicionaTexto(layout, getString(R.string.onl_configuracao_sincronismo), 18);
			tvSincronismo.setPadding(0, margem, 0, 0);
			spOpcao = new Spinner(this);
			// Options come from the string array resource named by configOnline; the selected
			// index is what sincronizar passes to setIDSincronismo.
			spOpcao.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
					getResources().getStringArray(configOnline.getIDOpcoesSincronismo())));
			layout.addView(spOpcao);
			btSincronizar = adicionaBotao(layout, R.string.onl_configuracao_sincronizar);
			btSincronizar.setOnClickListener(v -> sincronizar());

			// The horizontal style makes setMax/setProgress draw as a bar instead of an
			// indeterminate spinner.
			pbProgresso = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
			layout.addView(pbProgresso);
			tvStatus = adicionaTexto(layout, "", 14);

			// Aberta pelo menu com TELA_SINC_AUTOMATICA: sincroniza sem esperar o botao
			if (!inicio && configOnline.executarSincTelaProgressoAutomaticamente())
				sincronizar();
		}

		// Added in both branches, so even without a database the screen can be closed, and from
		// the first start it still leads on to Login.
		adicionaBotao(layout, R.string.onl_configuracao_concluir).setOnClickListener(v -> finish());

		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(scroll);
	}

	/** From the start, the Login follows. */
	@Override
	public void finish() {
		// Every close through finish, the Concluir button included, opens Login first when the
		// screen is part of the first start.
		if (inicio)
			startActivity(new Intent(this, Login.class));
		super.finish();
	}

	/**
	 * Trims all four fields and writes them in one call; returns false after a toast with the
	 * error, and String.valueOf shows "null" for an exception without a message.
	 */
	private boolean gravar() {
		ContentValues valores = new ContentValues();
		valores.put(FLD_HOST, etHost.getText().toString().trim());
		valores.put(FLD_PORTA, etPorta.getText().toString().trim());
		valores.put(FLD_SERVICO, etServico.getText().toString().trim());
		valores.put(FLD_IMEI, etImei.getText().toString().trim());
		try {
			dbConfiguracao.gravarConfiguracao(valores);
			return true;
		} catch (Exception e) {
			Global.exibeMensagemToast(this, getString(R.string.onl_configuracao_erro, String.valueOf(e.getMessage())));
			return false;
		}
	}

	private void registrar() {
		if (!gravar())
			return;
		// Prepares the registration sync before executa runs it.
		configOnline.configuraSincronismoConfiguracaoIMEI(null);
		executa();
	}

	private void sincronizar() {
		if (!gravar())
			return;
		// Uses the spinner position as the sync option id, so the resource array order must match
		// the ids configOnline expects.
		configOnline.setIDSincronismo(this, spOpcao.getSelectedItemPosition());
		executa();
	}

	/**
	 * Disables the three action buttons until concluido runs, so a second run cannot start while
	 * one is in progress.
	 */
	private void executa() {
		habilita(false);
		tvStatus.setText("");
		// A null user code is passed as an empty string.
		String usuario = Login.LOGIN_USUARIO_CODI != null ? Login.LOGIN_USUARIO_CODI : "";
		Sincronismo.executa(this, configOnline, usuario, new Sincronismo.Ouvinte() {
			@Override
			public void progresso(int posicao, int total, String descricao) {
				pbProgresso.setMax(total);
				// posicao is treated as 1-based: step 3 of 5 puts the bar at 2 of 5 while that
				// step runs, and only concluido fills it to 5.
				pbProgresso.setProgress(posicao - 1);
				tvStatus.setText(getString(R.string.onl_sinc_progresso, posicao, total, descricao));
			}

			@Override
			public void concluido(int total, String erro) {
				// Buttons come back on success and failure alike; the coletor label is rebuilt so
				// it shows the number and IMEI stored after the run.
				habilita(true);
				atualizaColetor();
				// A non-null erro marks failure; it goes to the status line and a toast, and the
				// bar is left where it stopped.
				if (erro != null) {
					tvStatus.setText(erro);
					Global.exibeMensagemToast(Configuracao.this, erro);
				} else {
					pbProgresso.setProgress(total);
					tvStatus.setText(getString(R.string.onl_sinc_concluido, total));
				}
			}
		});
	}

	private void habilita(boolean habilitado) {
		btGravar.setEnabled(habilitado);
		btRegistrar.setEnabled(habilitado);
		btSincronizar.setEnabled(habilitado);
	}

	private void atualizaColetor() {
		// Fills the @COLETOR@ and @IMEI@ placeholders of the G_COLETOR text with the values in the
		// database.
		tvColetor.setText(getString(R.string.G_COLETOR).replace("@COLETOR@", dbConfiguracao.getNumeroColetor())
				.replace("@IMEI@", dbConfiguracao.getIMEI()));
	}

	/** The stored value, or the default when it is empty. */
	private static String valor(String gravado, String padrao) {
		// Example: gravado "" and padrao null gives "", so EditText.setText never receives null.
		if (gravado != null && !gravado.isEmpty())
			return gravado;
		return (padrao != null) ? padrao : "";
	}

	private TextView adicionaTexto(LinearLayout layout, String texto, int tamanhoSp) {
		TextView tv = new TextView(this);
		tv.setText(texto);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanhoSp);
		layout.addView(tv);
		return tv;
	}

	private Button adicionaBotao(LinearLayout layout, int idTexto) {
		Button bt = new Button(this);
		bt.setText(idTexto);
		layout.addView(bt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return bt;
	}

	private EditText adicionaCampo(LinearLayout layout, int idLabel, int tipoEntrada, String valor) {
		TextView tvLabel = new TextView(this);
		tvLabel.setText(idLabel);
		tvLabel.setPadding(0, dp(8), 0, 0);
		layout.addView(tvLabel);

		EditText et = new EditText(this);
		et.setInputType(tipoEntrada);
		et.setSingleLine(true);
		et.setText(valor);
		layout.addView(et, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return et;
	}

	/**
	 * Converts dp to pixels with the screen density and truncates: at density 2.0, dp(16) gives
	 * 32.
	 */
	private int dp(int valor) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, getResources().getDisplayMetrics());
	}
}
