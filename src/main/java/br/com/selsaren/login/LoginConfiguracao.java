/*
 * Declares one module's login rules as a Parcelable, so an implementation can travel in an Intent
 * or Bundle. Boolean methods choose which login fields appear, and int methods give the default
 * company, the default point and the keyboard types. The consiste* pairs check each field either
 * from its EditText or from plain strings. The getParametros* pairs build the parameters for the
 * point, fuel and pump lookups.
 */
package br.com.selsaren.login;

import android.content.Context;
import android.os.Parcelable;
import android.widget.EditText;

import br.com.selsaren.model.DadosLogin;
import br.com.selsaren.table.ParametrosPesquisa;

/**
 * Regras de login de um modulo: quais campos a tela de login pede e como cada um e consistido.
 * Os metodos consiste* lancam Exception com a mensagem para o usuario.
 */
public interface LoginConfiguracao extends Parcelable {

	boolean informaLoginDeAcesso();
	boolean loginHabilitaPesquisaUsuario();
	boolean loginInformaEmpresa();
	boolean loginInformaPonto();
	boolean loginInformaTurno();
	boolean loginInformaAreaAtuacao();
	boolean loginInformaBomba();
	boolean loginInformaCombustivel();
	int loginEmpresaPadrao();
	int loginPontoPadrao();
	boolean habilitaSalvarDadosLogin();
	int getTipoTecladoLogin();
	int getTipoTecladoSenha();
	/**
	 * Takes both the login and the password field, so the user and the password are checked in one
	 * call.
	 */
	void consisteUsuario(Context contexto, EditText editTextLoginUsuario, EditText editTextLoginSenha) throws Exception;
	void consisteEmpresa(Context contexto, EditText editTextLoginEmpresa) throws Exception;
	/**
	 * Unlike the EditText form, this one takes the user code along with the company, so no widget
	 * is needed.
	 */
	void consisteEmpresa(Context contexto, String usuaCodi, String empresa) throws Exception;
	void consisteEmpresaPonto(Context contexto, EditText editTextLoginEmpresa, EditText editTextLoginPonto) throws Exception;
	void consistePonto(Context contexto, EditText editTextLoginPonto) throws Exception;
	void consistePonto(Context contexto, String usuaCodi, String ponto) throws Exception;
	void consisteTurno(Context contexto, EditText editTextLoginTurno) throws Exception;
	void consisteTurno(Context contexto, String turno) throws Exception;
	void consisteAreaAtuacao(Context contexto, EditText editTextLoginAreaAtuacao) throws Exception;
	void consisteAreaAtuacao(Context contexto, String areaAtuacao) throws Exception;
	/**
	 * A pump is checked together with fuel and point, in the same argument order in both forms.
	 */
	void consisteBomba(Context contexto, EditText editTextLoginBomba, EditText editTextLoginCombustivel, EditText editTextLoginPonto) throws Exception;
	void consisteBomba(Context contexto, String bomba, String combustivel, String ponto) throws Exception;
	void consisteCombustivel(Context contexto, EditText editTextLoginCombustivel, EditText editTextLoginBomba) throws Exception;
	void consisteCombustivel(Context contexto, String combustivel, String bomba) throws Exception;
	/**
	 * Returns a boolean instead of throwing, unlike the consiste* checks above.
	 */
	boolean consisteDadosLogin(Context contexto, DadosLogin dadosLogin);
	String getUsuarioCodigo(String login);
	String getUsuarioCodigo();
	String getUsuarioDescricao();
	boolean carregaEmpresaFromUsuario();
	String getEmpresaFromUsuario(String usua_codi);
	ParametrosPesquisa getParametrosPesquisaLinhaForPonto(String pesquisa);
	/**
	 * Description lookups take a code plus the company code, while search lookups take only the
	 * typed text.
	 */
	ParametrosPesquisa getParametrosDescricaoLinhaForPonto(String codigoLinha, String codigoEmpresa);
	ParametrosPesquisa getParametrosPesquisaLinhaForCombustivel(String pesquisa);
	ParametrosPesquisa getParametrosDescricaoLinhaForCombustivel(String codigoLinha, String codigoEmpresa);
	/**
	 * Pump lookups also receive the fuel code, in both the search form and the description form.
	 */
	ParametrosPesquisa getParametrosPesquisaLinhaForBomba(String pesquisa, String codigoCombustivel);
	ParametrosPesquisa getParametrosDescricaoLinhaForBomba(String codigoLinha, String codigoEmpresa, String codigoCombustivel);
}
