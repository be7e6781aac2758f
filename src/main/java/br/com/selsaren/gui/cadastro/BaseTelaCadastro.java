package br.com.selsaren.gui.cadastro;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TableRow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.IP.R;
import br.com.selsaren.cadastro.ConfiguracaoTelaCadastro;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;
import br.com.selsaren.util.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base das telas de cadastro: os campos da ficha e os objetos da tela atual. getFieldsTela() e
 * getObjetosTela() andam em paralelo (mesmo indice = mesmo campo).
 */
public abstract class BaseTelaCadastro extends AppCompatActivity {

	/** Campo travado (so leitura). */
	public static final int TIPO_TRAVADO = 131072;
	/** Campo oculto, sem consistencia. */
	public static final int TIPO_OCULTO = 145000;
	/** Campo de data (dd/MM/yyyy) e de hora (HH:mm): tipos de entrada do Android (InputType). */
	public static final int TIPO_DATA = 20;
	public static final int TIPO_HORA = 36;

	public FieldsFicha fieldsFicha;

	protected PersonalizacaoTelaCampos personalizacao;
	protected ConfiguracaoTelaCadastro configuracao;
	protected int[] idTela;
	protected int idTelaAtual;
	protected ArrayList<Field> fieldsTela = new ArrayList<>();
	protected ArrayList<View> objetosTela = new ArrayList<>();
	protected Gravacao gravacao;
	protected boolean configurouFocus;

	/** Verdadeiro enquanto os campos sao copiados para a tela (os eventos de texto nao rodam). */
	protected boolean atualizandoTela;

	public FieldsFicha getFieldsFicha() {
		return fieldsFicha;
	}

	public int getIDFicha() {
		return idTela[0];
	}

	public int getIDTelaAtual() {
		return idTelaAtual;
	}

	public ArrayList<Field> getFieldsTela() {
		return fieldsTela;
	}

	public ArrayList<View> getObjetosTela() {
		return objetosTela;
	}

	public void setConfigurouFocus(boolean configurouFocus) {
		this.configurouFocus = configurouFocus;
	}

	public Gravacao getGravacao() {
		return gravacao;
	}

	/**
	 * Copia o conteudo dos objetos da tela para os campos.
	 */
	public void atualizarObjetosTela() {
		for (int i = 0; i < objetosTela.size() && i < fieldsTela.size(); i++) {
			View objeto = objetosTela.get(i);
			if (objeto instanceof EditText)
				fieldsTela.get(i).setValorCampo(((EditText) objeto).getText().toString());
			else if (objeto instanceof CustomRadioGroup)
				fieldsTela.get(i).setValorCampo(((CustomRadioGroup) objeto).getValor());
		}
	}

	/**
	 * Copia o valor dos campos para os objetos da tela.
	 */
	public void atualizarFieldsTela() {
		boolean anterior = atualizandoTela;
		atualizandoTela = true;
		try {
			for (int i = 0; i < objetosTela.size() && i < fieldsTela.size(); i++) {
				View objeto = objetosTela.get(i);
				String valor = fieldsTela.get(i).getValorCampo();
				if (objeto instanceof EditText) {
					EditText et = (EditText) objeto;
					String texto = valor == null ? "" : valor;
					if (!texto.equals(et.getText().toString()))
						et.setText(texto);
				} else if (objeto instanceof CustomRadioGroup) {
					CustomRadioGroup grupo = (CustomRadioGroup) objeto;
					grupo.setExecutaEventoChange(false);
					grupo.setValor(paraInteiro(valor, -1));
					grupo.setExecutaEventoChange(true);
				}
			}
		} finally {
			atualizandoTela = anterior;
		}
	}

	/**
	 * Reaplica o tipo de cada campo: travado desabilita o objeto, oculto esconde a linha.
	 */
	public void habilitaStatusEdicaoTabela() {
		for (int i = 0; i < objetosTela.size() && i < fieldsTela.size(); i++) {
			Field field = fieldsTela.get(i);
			View objeto = objetosTela.get(i);
			TableRow linha = getLinha(objeto);

			if (linha != null) {
				if (field.getTipoDado() == TIPO_OCULTO)
					linha.setVisibility(View.GONE);
				else if (personalizacao.executaSetVisibilidadeLinhasTabelaByField(this, field))
					linha.setVisibility(View.VISIBLE);
			}

			if (personalizacao.executaAlteracaoStatusLinhaTabela(this, field)) {
				boolean habilitado = field.getTipoDado() != TIPO_TRAVADO;
				objeto.setEnabled(habilitado);
				if (objeto instanceof CustomRadioGroup) {
					CustomRadioGroup grupo = (CustomRadioGroup) objeto;
					for (int c = 0; c < grupo.getChildCount(); c++)
						grupo.getChildAt(c).setEnabled(habilitado);
				}
				if (objeto.getParent() instanceof ViewGroup) {
					// Botoes ao lado do objeto (pesquisa e especial) seguem o objeto
					ViewGroup linhaObjeto = (ViewGroup) objeto.getParent();
					for (int c = 0; c < linhaObjeto.getChildCount(); c++) {
						View filho = linhaObjeto.getChildAt(c);
						if (filho != objeto && filho instanceof android.widget.Button)
							filho.setEnabled(habilitado);
					}
				}
			}
		}
	}

	/**
	 * A linha (TableRow) que contem o objeto, ou null.
	 */
	protected TableRow getLinha(View objeto) {
		ViewParent pai = objeto.getParent();
		while (pai != null && !(pai instanceof TableRow))
			pai = pai.getParent();
		return (TableRow) pai;
	}

	/**
	 * Texto de uma linha, teclado numerico para os tipos 2 (inteiro) e 5 (decimal) e o tamanho do
	 * campo.
	 */
	public static void configuraEntrada(EditText et, Field field) {
		et.setSingleLine(true);
		if (field.getTipoDado() == 2)
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
		else if (field.getTipoDado() == 5)
			et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		if (field.getTamanho() > 0)
			et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(field.getTamanho())});
	}

	protected static int paraInteiro(String valor, int padrao) {
		try {
			return Integer.parseInt(valor.trim());
		} catch (Exception e) {
			return padrao;
		}
	}

	/**
	 * Pesquisa em tabela o texto digitado e mostra os resultados numa lista. O codigo escolhido
	 * vai para destino. Texto numerico procura pelo inicio do codigo; outro texto, por parte da
	 * descricao; vazio lista tudo.
	 */
	public static void exibirPesquisa(Activity activity, Tabela tabela, ParametrosPesquisa parametros, int ordem, EditText destino) {
		exibirPesquisa(activity, tabela, parametros, ordem, destino, -1);
	}

	/**
	 * Com formas proprias (idArrayFormas: integer-array de campos de Tabela.pesquisa, ex. 0
	 * numero, 1 descricao, 3 placa) e texto digitado, o usuario escolhe por qual campo procurar.
	 */
	public static void exibirPesquisaFormas(Activity activity, Tabela tabela, ParametrosPesquisa parametros, int ordem, EditText destino, int idArrayFormas) {
		int[] formas = idArrayFormas != 0 ? activity.getResources().getIntArray(idArrayFormas) : new int[0];
		if (formas.length == 0 || destino.getText().toString().trim().isEmpty()) {
			exibirPesquisa(activity, tabela, parametros, ordem, destino);
			return;
		}
		String[] nomes = new String[formas.length];
		for (int i = 0; i < formas.length; i++)
			nomes[i] = activity.getString(formas[i] == 0 ? R.string.acp_forma_numero : formas[i] == 3 ? R.string.acp_forma_placa : R.string.acp_forma_descricao);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.acp_pesquisar_por)
				.setItems(nomes, (dialog, posicao) -> exibirPesquisa(activity, tabela, parametros, ordem, destino, formas[posicao]))
				.setNegativeButton(R.string.cad_cancelar, null)
				.show();
	}

	/** campoForcado: campo de Tabela.pesquisa escolhido; -1 = pelo texto. */
	private static void exibirPesquisa(Activity activity, Tabela tabela, ParametrosPesquisa parametros, int ordem, EditText destino, int campoForcado) {
		String texto = destino.getText().toString().trim();
		int campo, tipo;
		if (campoForcado >= 0 && !texto.isEmpty()) {
			// Numero pelo inicio; os demais por parte do texto
			campo = campoForcado;
			tipo = campoForcado == 0 ? 0 : 1;
		} else if (texto.isEmpty()) {
			// 2: sem filtro de texto (as tabelas aceitam 2; -1 nem todas)
			campo = 2;
			tipo = 0;
		} else if (texto.matches("\\d+")) {
			campo = 0;
			tipo = 0;
		} else {
			campo = 1;
			tipo = 1;
		}
		if (!texto.isEmpty())
			parametros.addParametro(R.integer.CAMPO, texto);

		final List<HashMap<String, String>> lista;
		try {
			lista = tabela.pesquisa(campo, tipo, ordem, parametros);
		} catch (Exception e) {
			Global.exibeMensagemToast(activity, activity.getString(R.string.cad_pesquisa_erro) + " " + e.getMessage());
			return;
		}
		if (lista == null || lista.isEmpty()) {
			Global.exibeMensagemToast(activity, activity.getString(R.string.cad_pesquisa_vazia));
			return;
		}

		String[] itens = new String[lista.size()];
		for (int i = 0; i < lista.size(); i++) {
			HashMap<String, String> item = lista.get(i);
			String descricao = item.get("DESCRICAO");
			if (descricao == null)
				descricao = item.get("DESCRICAO_SPANNABLE");
			itens[i] = item.get("CODIGO") + (descricao != null ? " - " + descricao : "");
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.cad_pesquisa_titulo)
				.setItems(itens, (dialog, posicao) -> {
					String codigo = lista.get(posicao).get("CODIGO");
					destino.setText(codigo == null ? "" : codigo);
					destino.requestFocus();
				})
				.setNegativeButton(R.string.cad_cancelar, null)
				.show();
	}
}
