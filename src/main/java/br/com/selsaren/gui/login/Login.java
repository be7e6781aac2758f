/*
 * Builds the login form in code from the flags in ActivityPrincipal.loginConfiguracao. It checks
 * the user, then the empresa, ponto and turno fields if shown, and any exception from these checks
 * appears in a DialogAlerta. On success it fills the static LOGIN_* session fields, may save the
 * entries as JSON in SharedPreferences, then opens the module's main menu and finishes. A saved
 * login can prefill the form and adds a button, and it is checked again before use. If
 * ActivityPrincipal's static configuration is missing, the app is restarted from its launch
 * activity.
 */
package br.com.selsaren.gui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.ActivityPrincipal;
import br.com.selsaren.IP.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.login.LoginConfiguracao;
import br.com.selsaren.model.DadosLogin;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;

/**
 * Tela de login. Os campos pedidos e a consistencia de cada um vem de
 * ActivityPrincipal.loginConfiguracao; com o login aceito, os dados da sessao ficam nos campos
 * LOGIN_* e o menu principal do modulo e aberto.
 */
public class Login extends AppCompatActivity {

	// Sessao atual (null = nao informado)
	public static String LOGIN_USUARIO_CODI;
	public static String LOGIN_EMPRESA;
	public static String LOGIN_PONTO;
	public static String LOGIN_TURNO;

	/**
	 * SharedPreferences file and key that hold the last login as JSON.
	 */
	private static final String PREFERENCIAS = "mnu_login";
	private static final String CHAVE_DADOS_LOGIN = "DADOS_LOGIN";

	// Codigos das pesquisas do login (Global.getTabelaPesquisa do modulo)
	private static final int PESQUISA_USUARIO = 1000000;
	/**
	 * Codes passed to personalizacaoTelaCampos.getTabelaPesquisa to find the list for each field.
	 */
	private static final int PESQUISA_EMPRESA = 1000001;
	private static final int PESQUISA_PONTO = 1000002;
	private static final int PESQUISA_TURNO = 1000003;

	private LoginConfiguracao loginConfiguracao;

	private EditText etUsuario;
	private EditText etSenha;
	private EditText etEmpresa;
	private EditText etPonto;
	private EditText etTurno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once here and used by every later step of this screen.
		loginConfiguracao = ActivityPrincipal.loginConfiguracao;

		// Processo recriado sem passar pela activity de entrada: recomeca por ela
		if (loginConfiguracao == null || ActivityPrincipal.personalizacaoTelaCampos == null) {
			Intent inicio = getPackageManager().getLaunchIntentForPackage(getPackageName());

			if (inicio != null)
				startActivity(inicio);
			// The activity finishes even when no launch intent is found.
			finish();
			return;
		}

		// Cleared each time the screen is created, so returning here (as the menu's logout does)
		// drops the previous session.
		LOGIN_USUARIO_CODI = null;
		LOGIN_EMPRESA = null;
		LOGIN_PONTO = null;
		LOGIN_TURNO = null;

		// Modulo sem login de acesso
		if (!loginConfiguracao.informaLoginDeAcesso()) {
			// No form is built here: the menu opens and this activity finishes.
			abreMenuPrincipal();
			return;
		}

		setTitle(R.string.mnu_login_titulo);
		montaTela();
	}

	private void montaTela() {
		int margem = (int) (16 * getResources().getDisplayMetrics().density);

		ScrollView scroll = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margem, margem, margem, margem);
		scroll.addView(layout);

		TextView tvTitulo = new TextView(this);
		// The header shows the application label.
		tvTitulo.setText(getApplicationInfo().loadLabel(getPackageManager()));
		tvTitulo.setTextSize(22);
		tvTitulo.setPadding(0, 0, 0, margem);
		layout.addView(tvTitulo);

		etUsuario = criaCampo(layout, R.string.mnu_login_usuario, loginConfiguracao.getTipoTecladoLogin(), PESQUISA_USUARIO);
		// The password field gets 0 as its search code, so it never has a search button.
		etSenha = criaCampo(layout, R.string.mnu_login_senha, loginConfiguracao.getTipoTecladoSenha(), 0);
		etSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());

		if (loginConfiguracao.loginInformaEmpresa()) {
			etEmpresa = criaCampo(layout, R.string.mnu_login_empresa, InputType.TYPE_CLASS_NUMBER, PESQUISA_EMPRESA);
			// A default of 0 or less leaves the field blank.
			if (loginConfiguracao.loginEmpresaPadrao() > 0)
				etEmpresa.setText(String.valueOf(loginConfiguracao.loginEmpresaPadrao()));
		}

		if (loginConfiguracao.loginInformaPonto()) {
			etPonto = criaCampo(layout, R.string.mnu_login_ponto, InputType.TYPE_CLASS_NUMBER, PESQUISA_PONTO);
			if (loginConfiguracao.loginPontoPadrao() > 0)
				etPonto.setText(String.valueOf(loginConfiguracao.loginPontoPadrao()));
		}

		if (loginConfiguracao.loginInformaTurno())
			etTurno = criaCampo(layout, R.string.mnu_login_turno, InputType.TYPE_CLASS_NUMBER, PESQUISA_TURNO);

		Button btEntrar = new Button(this);
		btEntrar.setText(R.string.mnu_login_entrar);
		btEntrar.setOnClickListener(v -> entrar());
		layout.addView(btEntrar);

		// Ultimo login salvo, oferecido so se ainda for valido
		if (loginConfiguracao.habilitaSalvarDadosLogin()) {
			DadosLogin salvo = recuperaDadosLogin();
			// consisteDadosLogin may set the session user code as a side effect, hence the reset
			// right after.
			boolean salvoValido = salvo != null && loginConfiguracao.consisteDadosLogin(this, salvo);

			// A consistencia pode ter preenchido a sessao; ela so comeca ao entrar
			LOGIN_USUARIO_CODI = null;

			// An invalid or unreadable saved login adds neither the prefill nor the extra button.
			if (salvoValido) {
				etUsuario.setText(salvo.getUsuario());
				preencheCampo(etEmpresa, salvo.getEmpresa());
				preencheCampo(etPonto, salvo.getPonto());
				preencheCampo(etTurno, salvo.getTurno());

				Button btUltimo = new Button(this);
				btUltimo.setText(getString(R.string.mnu_login_ultimo, salvo.getUsuario()));
				// The button passes the saved record itself, not the current field contents.
				btUltimo.setOnClickListener(v -> entrarComDadosSalvos(salvo));
				layout.addView(btUltimo);
			}
		}

		setContentView(scroll);
	}

	/**
	 * Label e campo; com a pesquisa habilitada (e codigoPesquisa > 0), um botao ao lado do campo
	 * abre a lista da tabela do codigo (Global.getTabelaPesquisa do modulo).
	 */
	private EditText criaCampo(LinearLayout layout, int idLabel, int tipoTeclado, int codigoPesquisa) {
		TextView tvLabel = new TextView(this);
		tvLabel.setText(idLabel);
		layout.addView(tvLabel);

		EditText editText = new EditText(this);
		editText.setInputType(tipoTeclado);
		editText.setSingleLine(true);

		// No search button when the code is 0 or less or searching is turned off, and the field
		// takes the whole row.
		if (codigoPesquisa <= 0 || !loginConfiguracao.loginHabilitaPesquisaUsuario()) {
			layout.addView(editText);
			return editText;
		}

		LinearLayout linha = new LinearLayout(this);
		linha.setOrientation(LinearLayout.HORIZONTAL);
		// Width 0 with weight 1 lets the field fill the row width not used by the button.
		linha.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		ImageButton btPesquisa = new ImageButton(this);
		btPesquisa.setImageResource(android.R.drawable.ic_menu_search);
		btPesquisa.setContentDescription(getString(R.string.mnu_login_pesquisa));
		btPesquisa.setOnClickListener(v -> pesquisa(codigoPesquisa, editText));
		linha.addView(btPesquisa);
		layout.addView(linha);

		return editText;
	}

	private void pesquisa(int codigoPesquisa, EditText destino) {
		PersonalizacaoTelaCampos personalizacao = ActivityPrincipal.personalizacaoTelaCampos;
		Tabela tabela = personalizacao.getTabelaPesquisa(codigoPesquisa);
		ParametrosPesquisa parametros = null;

		// When no table is configured for the code, the button does nothing.
		if (tabela == null)
			return;

		// This writes LOGIN_USUARIO_CODI from the typed user before login; entrar clears it again
		// when it starts.
		if (codigoPesquisa == PESQUISA_PONTO) {
			// A lista de pontos pode ser filtrada pelos setores do usuario digitado
			LOGIN_USUARIO_CODI = loginConfiguracao.getUsuarioCodigo(texto(etUsuario));
			parametros = loginConfiguracao.getParametrosPesquisaLinhaForPonto(texto(destino));
		}

		// An empty ParametrosPesquisa is used when no filter applies; the chosen value goes into
		// destino.
		BaseTelaCadastro.exibirPesquisa(this, tabela, parametros != null ? parametros : new ParametrosPesquisa(),
				personalizacao.getOrdenacaoPadraoPesquisa(), destino);
	}

	private void preencheCampo(EditText editText, String valor) {
		// Skips fields that are not shown (null) and keeps the current text when the saved value
		// is null or blank.
		if (editText != null && valor != null && !valor.trim().isEmpty())
			editText.setText(valor);
	}

	private String texto(EditText editText) {
		return editText.getText().toString().trim();
	}

	private void entrar() {
		// Reset first so a failed attempt leaves no user code behind.
		LOGIN_USUARIO_CODI = null;

		try {
			// The user is checked first because its code is read next and is used for the empresa
			// lookup and the ponto check.
			loginConfiguracao.consisteUsuario(this, etUsuario, etSenha);
			// Ja vale para as consistencias seguintes (ponto x usuario)
			LOGIN_USUARIO_CODI = loginConfiguracao.getUsuarioCodigo();

			if (etEmpresa != null) {
				// The empresa is taken from the user only when the field is empty, so a typed
				// value is kept.
				if (loginConfiguracao.carregaEmpresaFromUsuario() && texto(etEmpresa).isEmpty())
					etEmpresa.setText(loginConfiguracao.getEmpresaFromUsuario(LOGIN_USUARIO_CODI));
				loginConfiguracao.consisteEmpresa(this, etEmpresa);
			}

			if (etPonto != null)
				loginConfiguracao.consistePonto(this, etPonto);

			if (etTurno != null)
				loginConfiguracao.consisteTurno(this, etTurno);
		} catch (Exception e) {
			// Any failed check undoes the user code and stops; no LOGIN_* value is set and nothing
			// is saved.
			LOGIN_USUARIO_CODI = null;
			new DialogAlerta(this, getString(R.string.mnu_login_erro), e.getMessage(), true);
			return;
		}

		// Trimmed text, or null for a field this configuration does not show.
		LOGIN_EMPRESA = etEmpresa != null ? texto(etEmpresa) : null;
		LOGIN_PONTO = etPonto != null ? texto(etPonto) : null;
		LOGIN_TURNO = etTurno != null ? texto(etTurno) : null;

		// The saved record gets the typed user, its code and the three session values; the
		// password field is not passed.
		if (loginConfiguracao.habilitaSalvarDadosLogin())
			salvaDadosLogin(new DadosLogin(texto(etUsuario), LOGIN_USUARIO_CODI, LOGIN_EMPRESA, LOGIN_PONTO, LOGIN_TURNO, null));

		abreMenuPrincipal();
	}

	private void entrarComDadosSalvos(DadosLogin dados) {
		// Confere de novo (os cadastros podem ter mudado); o codigo vem da consistencia
		if (!loginConfiguracao.consisteDadosLogin(this, dados)) {
			new DialogAlerta(this, getString(R.string.mnu_login_erro), getString(R.string.mnu_login_salvo_invalido), true);
			return;
		}

		// The code comes from loginConfiguracao after the check above succeeds.
		LOGIN_USUARIO_CODI = loginConfiguracao.getUsuarioCodigo();
		// Saved values are used only for fields the current configuration asks for, so a field
		// turned off after saving gives null.
		LOGIN_EMPRESA = loginConfiguracao.loginInformaEmpresa() ? dados.getEmpresa() : null;
		LOGIN_PONTO = loginConfiguracao.loginInformaPonto() ? dados.getPonto() : null;
		LOGIN_TURNO = loginConfiguracao.loginInformaTurno() ? dados.getTurno() : null;

		abreMenuPrincipal();
	}

	private DadosLogin recuperaDadosLogin() {
		// null when no login has been saved yet.
		String json = getSharedPreferences(PREFERENCIAS, MODE_PRIVATE).getString(CHAVE_DADOS_LOGIN, null);

		if (json == null)
			return null;

		try {
			return new Gson().fromJson(json, DadosLogin.class);
		} catch (Exception e) {
			// Unreadable JSON is treated as having no saved login, so no prefill or button is
			// offered.
			return null;
		}
	}

	private void salvaDadosLogin(DadosLogin dados) {
		SharedPreferences.Editor editor = getSharedPreferences(PREFERENCIAS, MODE_PRIVATE).edit();

		editor.putString(CHAVE_DADOS_LOGIN, new Gson().toJson(dados));
		// apply() writes in the background without blocking the click.
		editor.apply();
	}

	private void abreMenuPrincipal() {
		startActivity(new Intent(this, ActivityPrincipal.personalizacaoTelaCampos.getClassMenuPrincipal()));
		// Finishing removes the login from the back stack, so Back from the menu does not return
		// here.
		finish();
	}
}
