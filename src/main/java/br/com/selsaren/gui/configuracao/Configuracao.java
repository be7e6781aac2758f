package br.com.selsaren.gui.configuracao;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.IP.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.util.Global;

/**
 * Settings screen of the module. Extras: "configuracao" (ConfigPersonalizada: module name,
 * version and default server settings) and "personalizacao" (PersonalizacaoTelaCampos: gives
 * the database through getConfiguraOnline().getDBSqlDDL()). Shows the module and edits the main
 * server (HOST, PORTA, SERVICO of CONFIGURACAO_SERVIDOR); an empty stored value shows the
 * module's default. Back closes it without saving.
 */
public class Configuracao extends AppCompatActivity {

	private static final String FLD_HOST = "HOST";
	private static final String FLD_PORTA = "PORTA";
	private static final String FLD_SERVICO = "SERVICO";

	private DBConfiguracao dbConfiguracao;
	private EditText etHost;
	private EditText etPorta;
	private EditText etServico;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.onl_configuracao_titulo);

		ConfigPersonalizada configuracao = getIntent().getParcelableExtra("configuracao");
		PersonalizacaoTelaCampos personalizacao = getIntent().getParcelableExtra("personalizacao");

		int margem = dp(16);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);

		if (configuracao != null) {
			adicionaTexto(layout, configuracao.getDescModulo(this), 20);
			adicionaTexto(layout, configuracao.getLabelVersaoModulo(this), 14);
		}

		DadosConfiguracao dados = null;
		try {
			if (personalizacao != null) {
				dbConfiguracao = new DBConfiguracao(personalizacao.getConfiguraOnline().getDBSqlDDL());
				dados = dbConfiguracao.getConfiguracao();
			}
		} catch (Exception e) {
			dbConfiguracao = null;
		}

		if (dbConfiguracao == null) {
			adicionaTexto(layout, getString(R.string.onl_configuracao_sem_banco), 16);
		} else {
			TextView tvServidor = adicionaTexto(layout, getString(R.string.onl_configuracao_servidor), 18);
			tvServidor.setPadding(0, margem, 0, 0);

			etHost = adicionaCampo(layout, R.string.onl_configuracao_host, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
					valor(dados != null ? dados.host : null, configuracao != null ? configuracao.getServerConfigHost(this) : null));
			etPorta = adicionaCampo(layout, R.string.onl_configuracao_porta, InputType.TYPE_CLASS_NUMBER,
					valor(dados != null ? dados.porta : null, configuracao != null ? configuracao.getServerConfigPorta(this) : null));
			etServico = adicionaCampo(layout, R.string.onl_configuracao_servico, InputType.TYPE_CLASS_TEXT,
					valor(dados != null ? dados.servico : null, configuracao != null ? configuracao.getServerConfigServico(this) : null));

			Button btGravar = new Button(this);
			btGravar.setText(R.string.onl_configuracao_gravar);
			btGravar.setOnClickListener(v -> gravar());
			layout.addView(btGravar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(scroll);
	}

	private void gravar() {
		ContentValues valores = new ContentValues();
		valores.put(FLD_HOST, etHost.getText().toString().trim());
		valores.put(FLD_PORTA, etPorta.getText().toString().trim());
		valores.put(FLD_SERVICO, etServico.getText().toString().trim());
		try {
			dbConfiguracao.gravarConfiguracao(valores);
			Global.exibeMensagemToast(this, getString(R.string.onl_configuracao_gravada));
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			Global.exibeMensagemToast(this, getString(R.string.onl_configuracao_erro, String.valueOf(e.getMessage())));
		}
	}

	/** The stored value, or the default when it is empty. */
	private static String valor(String gravado, String padrao) {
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

	private int dp(int valor) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, getResources().getDisplayMetrics());
	}
}
