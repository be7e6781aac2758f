/*
 * Contract a module implements so the registration screen can call its own code at set points:
 * default values, search tables, item and record saving, field configuration, special buttons and
 * results returned from other screens. Every method receives what it works on, mostly the
 * BaseTelaCadastro and a Field, and many return a boolean or a value that the caller acts on.
 * Because it extends Parcelable, an implementation also needs writeToParcel, describeContents and
 * a CREATOR to travel inside an Intent.
 */
package br.com.selsaren.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.gui.CustomSpinner;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.cadastro.TelaCadastroFragmentLista;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Personalizacao das telas de cadastro de um modulo (extra "personalizacao" da TelaCadastro).
 * A tela chama estes metodos nos pontos do ciclo de vida da ficha.
 */
public interface PersonalizacaoTelaCampos extends Parcelable {

	boolean isSetOnTouchListenerForDateTime();

	// Valores padrao
	void configurarValorPadraoFields(BaseTelaCadastro telaCadastro);

	/**
	 * Receives only the Field, with no screen, so it can set a default from the field alone, for
	 * example via setValorCampo.
	 */
	void configurarValorPadraoField(Field field);

	void configurarValorPadraoFieldsItem(BaseTelaCadastro telaCadastro);

	ConfiguracaoOnline getConfiguraOnline();

	// Pesquisa
	Tabela getTabelaPesquisa(int idTabelaPesquisa);

	/**
	 * Returns an int id chosen per field, letting a module give one field its own search forms.
	 */
	int getIDArrayFormaPesquisaCustom(Field field);

	int getOrdenacaoPadraoPesquisa();

	int getExibicaoPadraoPesquisa();

	boolean isEditavel(Field field);

	boolean fecharTelaCadastroAposEnvioDados(BaseTelaCadastro telaCadastro);

	/**
	 * Gets the screen, the field id and the TextView it belongs to, and returns the CustomSpinner
	 * to use for that field.
	 */
	CustomSpinner getSpinnerGroup(BaseTelaCadastro telaCadastro, int idObjeto, TextView view);

	Tabela getTabelaProviderPesquisa(Context context, int idTabelaPesquisa);

	CustomRadioGroup getChoiceGroup(BaseTelaCadastro telaCadastro, int idObjeto);

	boolean executaAlteracaoStatusLinhaTabela(BaseTelaCadastro telaCadastro, Field field);

	boolean executaSetVisibilidadeLinhasTabelaByTela(BaseTelaCadastro telaCadastro);

	Class<?> getClassMenuPrincipal();

	DBSqlDDL getDBSqlDDL();

	/**
	 * Item rows arrive as Hashtable maps from String keys to String values, together with the
	 * ficha id and a ListaItemAdapterUtil whose showDialogMenu the adapter's views can call.
	 */
	BaseAdapter getListaItemAdapter(Context context, ListaItemAdapterUtil listaItemAdapterUtil, int idFicha, ArrayList<Hashtable<String, String>> arrayListItens);

	boolean isFocusable(BaseTelaCadastro telaCadastro, Field field);

	// Gravacao de itens e do registro
	void acaoAntesExecutarConsistencia(BaseTelaCadastro telaCadastro);

	/**
	 * The int tipo is passed through from the caller; the boolean returned goes back to the caller
	 * before the item is saved.
	 */
	boolean acaoAntesGravarItem(BaseTelaCadastro telaCadastro, int tipo);

	void acaoAposGravarItem(BaseTelaCadastro telaCadastro);

	/**
	 * Receives both the record map and the item map and returns a Hashtable, so an implementation
	 * can hand back the item row unchanged, changed or replaced.
	 */
	Hashtable<String, String> acaoAposConfigurarRegistroItem(BaseTelaCadastro telaCadastro, Hashtable<String, String> registro, Hashtable<String, String> registroItem);

	void atualizaValorField(BaseTelaCadastro telaCadastro, int idField);

	boolean acaoAntesGravarRegistro(BaseTelaCadastro telaCadastro);

	void acaoAposGravarRegistro(BaseTelaCadastro telaCadastro);

	// Configuracao dos campos
	void alteraConfiguracaoFieldsFicha(BaseTelaCadastro telaCadastro);

	void alteraConfiguracaoFieldsFichaItem(BaseTelaCadastro telaCadastro);

	/**
	 * Unlike atualizaValorField, it also receives the new value as text, so the implementation
	 * does not have to read it from the field.
	 */
	void atualizaValorFields(BaseTelaCadastro telaCadastro, int idField, String vlCampo);

	void configurarValorObjetosTelaItem(BaseTelaCadastro telaCadastro);

	int configuraTipoTelaCadastroListaItem(BaseTelaCadastro telaCadastro);

	void customizacaoFieldsFicha(BaseTelaCadastro telaCadastro);

	void tratamentoEspecialBotaoAuxiliar(BaseTelaCadastro telaCadastro, int idFicha);

	boolean consistirFieldsTelaAuxiliarNoBotaoItem(BaseTelaCadastro telaCadastro);

	boolean permiteGravarFichaSemItem(BaseTelaCadastro telaCadastro);

	void tratamentoEspecialBotaoItem(BaseTelaCadastro telaCadastro);

	/**
	 * Receives the EditText built for the field and returns an EditText, which may be the same one
	 * adjusted or a different one.
	 */
	EditText tratamentoEspecialFieldEditText(BaseTelaCadastro telaCadastro, EditText editText, Field field);

	boolean habilitarTelaCadastroListaItem(BaseTelaCadastro telaCadastro, TelaCadastroFragmentLista fragmentLista);

	// Botao especial e descricoes
	boolean fieldPossuiBotaoEspecial(Field field);

	int getIdImageForBotaoEspecial(Field field);

	int fieldPossuiDescricaoComplementar(Field field);

	/**
	 * Gets both a single TextView and an array of separate TextViews with the search parameters,
	 * so one implementation can fill either layout.
	 */
	void setDescricaoCustomizada(Field field, Tabela tabela, TextView textViewSimples, TextView[] textViewSeparateMulti, ParametrosPesquisa parametros);

	void eventoBotaoEspecial(Activity activity, View button, Field field);

	// Retornos de outras telas
	boolean onActivityResultForNFCCustomizado(Activity activity, Field field, String tagNFC);

	/**
	 * Receives the raw requestCode, resultCode and Intent for results the screen forwards.
	 */
	void onActivityResultForTelaCustomizada(BaseTelaCadastro telaCadastro, int requestCode, int resultCode, Intent data);

	boolean onActivityResultForBarCodeCustomizado(Activity activity, Field field, String tagBarCode);

	String getFieldDescricaoAuxiliar(BaseTelaCadastro telaCadastro, Field field, String idTabRelate);

	boolean utilizaCamera(BaseTelaCadastro telaCadastro);

	Parametros getParametros();

	String getTituloActionBar(BaseTelaCadastro telaCadastro, int idFicha);

	int executaGravacaoRetornoTelaListaItens();

	boolean utilizaTextChangedListener(Field field);

	boolean executaSetVisibilidadeLinhasTabelaByField(BaseTelaCadastro telaCadastro, Field field);

	boolean acaoAoSairDaFicha(BaseTelaCadastro telaCadastro);

	void acaoTransmitirDados(BaseTelaCadastro telaCadastro);
}
