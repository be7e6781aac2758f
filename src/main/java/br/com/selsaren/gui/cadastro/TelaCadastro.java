/*
 * Shows a data-entry record one screen at a time and saves it. Extras from the Intent build
 * FieldsFicha and the personalization hooks; then montaLayout builds the fixed frame once and
 * montaTela rebuilds the field rows each time the user moves between screens. Values move between
 * Field objects and views through atualizarObjetosTela and atualizarFieldsTela, and navigation
 * always copies views into fields before a rebuild. Item screens collect Hashtables into
 * FieldsFicha lists through incluirItem. The last screen checks every non-item screen, then
 * creates a Gravacao class by name and calls it to save.
 */
package br.com.selsaren.gui.cadastro;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.IP.R;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.model.BaseFieldsAux;
import br.com.selsaren.scanner.barcode.ActBarcodeCapture;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

/**
 * Tela de cadastro de uma ficha. Extras: "id_tela" (int[]: [0] ficha principal, demais fichas
 * de item), "configuracao" (ConfiguracaoTelaCadastro) e "personalizacao"
 * (PersonalizacaoTelaCampos). Mostra uma tela (chave de FieldsFicha.getChavesTelas()) por vez:
 * uma linha por campo, com pesquisa e descricao quando o campo tem tabela. As telas de item
 * (chave >= 100) incluem itens numa lista; na ultima tela o registro e consistido e gravado.
 */
public class TelaCadastro extends BaseTelaCadastro {

	/**
	 * Request code for the barcode scanner; onActivityResult writes the scanned code into the
	 * matching field of the current screen.
	 */
	private static final int REQ_BARCODE = 3000;
	/**
	 * Print and send codes form a chain: a print result triggers acaoTransmitirDados, and a send
	 * result may close the screen.
	 */
	private static final int REQ_IMPRESSAO = 6;
	private static final int REQ_TRANSMISSAO = 4;
	/**
	 * Screen keys from 100 up are item screens; for example keys 1, 2 and 100 give two header
	 * screens and one item screen.
	 */
	private static final int CHAVE_PRIMEIRO_ITEM = 100;

	/**
	 * Screen keys in navigation order; indiceTela indexes this array and idTelaAtual always holds
	 * chaves[indiceTela] after montaTela.
	 */
	private int[] chaves;
	private int indiceTela;
	/** Objeto de consistencia da ficha (ConsistenciaIP), carregado pelo nome; pode ser null. */
	private Object consistencia;
	/**
	 * Connected once in onCreate; its last location goes to gravarDados, or null when there is no
	 * GPS object.
	 */
	private BaseFieldsAux.GPS gps;
	/** Ids travados porque o item em alteracao veio da lista (isEditavel falso). */
	private final Set<Integer> travadosAlteracao = new HashSet<>();

	/**
	 * Rebuilt by montaTela for each screen; the other views below are created once by montaLayout.
	 */
	private TableLayout tabela;
	private LinearLayout areaItens;
	private TelaCadastroFragmentLista fragLista;
	private Button btAnterior, btProximo, btItem;

	/**
	 * Missing id_tela, configuracao or personalizacao closes the screen without a message. A
	 * record with no screen keys shows a message whose OK button closes the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		idTela = intent.getIntArrayExtra("id_tela");
		configuracao = intent.getParcelableExtra("configuracao");
		personalizacao = intent.getParcelableExtra("personalizacao");
		if (idTela == null || idTela.length == 0 || personalizacao == null || configuracao == null) {
			finish();
			return;
		}

		// The three personalization hooks run in this order and only after fieldsFicha is
		// assigned, so they can reach the built fields through this activity.
		fieldsFicha = new FieldsFicha(this, personalizacao.getDBSqlDDL(), idTela);
		personalizacao.alteraConfiguracaoFieldsFicha(this);
		personalizacao.customizacaoFieldsFicha(this);
		personalizacao.configurarValorPadraoFields(this);

		consistencia = criaConsistencia();
		gps = BaseFieldsAux.GPS.conectar(this, personalizacao.getParametros(), null);

		String titulo = personalizacao.getTituloActionBar(this, getIDFicha());
		if (titulo != null)
			setTitle(titulo);

		chaves = fieldsFicha.getChavesTelas();
		if (chaves == null || chaves.length == 0) {
			mostraMensagem(getString(R.string.cad_ficha_sem_campos), true);
			return;
		}
		montaLayout();
		montaTela(0);
	}

	/**
	 * Loads the class named for the main record and needs a public constructor taking a Context.
	 * Any failure, or an empty name, gives null, and then consisteCampos skips the per-field check
	 * and getParametrosPesquisa uses its default parameters.
	 */
	private Object criaConsistencia() {
		try {
			String nome = configuracao.getClassNameForConsistencia(getIDFicha());
			if (nome == null || nome.isEmpty())
				return null;
			return Class.forName(nome).getConstructor(Context.class).newInstance(this);
		} catch (Exception e) {
			return null;
		}
	}

	// ------------------------------------------------------------------
	// Montagem da tela
	// ------------------------------------------------------------------

	private void montaLayout() {
		// Vertical root: a scroll area with the field table and the item area, then a bar with
		// Previous, Cancel and Next/Save.
		LinearLayout raiz = new LinearLayout(this);
		raiz.setOrientation(LinearLayout.VERTICAL);

		ScrollView rolagem = new ScrollView(this);
		LinearLayout conteudo = new LinearLayout(this);
		conteudo.setOrientation(LinearLayout.VERTICAL);
		conteudo.setPadding(16, 16, 16, 16);

		tabela = new TableLayout(this);
		// Column 1 holds the input and its buttons; it stretches and shrinks so the label column
		// keeps its natural width.
		tabela.setColumnStretchable(1, true);
		tabela.setColumnShrinkable(1, true);
		conteudo.addView(tabela);

		areaItens = new LinearLayout(this);
		areaItens.setOrientation(LinearLayout.VERTICAL);
		btItem = new Button(this);
		btItem.setText(R.string.cad_incluir_item);
		btItem.setOnClickListener(v -> incluirItem());
		areaItens.addView(btItem);
		fragLista = new TelaCadastroFragmentLista(this);
		areaItens.addView(fragLista.getView());
		conteudo.addView(areaItens);

		rolagem.addView(conteudo);
		// Height 0 with weight 1 lets the scroll area take all space above the button bar.
		raiz.addView(rolagem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout barra = new LinearLayout(this);
		barra.setOrientation(LinearLayout.HORIZONTAL);
		btAnterior = new Button(this);
		btAnterior.setText(R.string.cad_anterior);
		btAnterior.setOnClickListener(v -> telaAnterior());
		Button btCancelar = new Button(this);
		btCancelar.setText(R.string.cad_cancelar);
		btCancelar.setOnClickListener(v -> confirmaSaida());
		btProximo = new Button(this);
		btProximo.setOnClickListener(v -> telaProxima());
		// The three buttons split the bar width equally; each gets its own copy of the layout
		// params.
		LinearLayout.LayoutParams peso = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		barra.addView(btAnterior, peso);
		barra.addView(btCancelar, new LinearLayout.LayoutParams(peso));
		barra.addView(btProximo, new LinearLayout.LayoutParams(peso));
		raiz.addView(barra);

		setContentView(raiz);
	}

	private boolean isTelaItem(int chave) {
		return chave >= CHAVE_PRIMEIRO_ITEM;
	}

	/**
	 * Monta a tela chaves[indice]: uma linha por campo, na ordem de getFieldsTela.
	 */
	private void montaTela(int indice) {
		// Order matters here. The rows are rebuilt first, then values are copied into the new
		// views, then habilitaStatusEdicaoTabela sets enabled and visible states, and
		// aplicaTravasAlteracao runs last so item locks override them.
		indiceTela = indice;
		idTelaAtual = chaves[indice];
		boolean item = isTelaItem(idTelaAtual);

		if (item)
			personalizacao.alteraConfiguracaoFieldsFichaItem(this);

		tabela.removeAllViews();
		fieldsTela = fieldsFicha.getFieldsTela(idTelaAtual);
		objetosTela = new ArrayList<>();
		// Reset so a hook that calls setConfigurouFocus(true) during the build keeps its own focus
		// and skips the default focus loop below.
		configurouFocus = false;
		for (Field field : fieldsTela)
			objetosTela.add(montaLinha(field));

		// On item screens the default-value hook runs before the copy into views, and the object
		// hook runs after it, when the views already show the values.
		if (item) {
			personalizacao.configurarValorPadraoFieldsItem(this);
			atualizarFieldsTela();
			personalizacao.configurarValorObjetosTelaItem(this);
		} else
			atualizarFieldsTela();
		habilitaStatusEdicaoTabela();
		aplicaTravasAlteracao();

		areaItens.setVisibility(item ? View.VISIBLE : View.GONE);
		if (item) {
			if (personalizacao.habilitarTelaCadastroListaItem(this, fragLista)) {
				fragLista.configura(personalizacao, fieldsFicha.getIDFichaItem(idTelaAtual), fieldsFicha.getArrayListItem(idTelaAtual));
				fragLista.getView().setVisibility(View.VISIBLE);
			} else
				fragLista.getView().setVisibility(View.GONE);
		}

		btAnterior.setEnabled(indice > 0);
		// On the last index the Next button becomes Save, and telaProxima then calls
		// gravarRegistro.
		btProximo.setText(indice == chaves.length - 1 ? R.string.cad_gravar : R.string.cad_proximo);

		if (!configurouFocus) {
			for (View objeto : objetosTela) {
				// Focus goes to the first object that is enabled, focusable and on a visible row,
				// so hidden fields are skipped. getLinha always finds a row here because
				// montaLinha nests every object inside a TableRow.
				if (objeto.isEnabled() && objeto.isFocusable() && getLinha(objeto).getVisibility() == View.VISIBLE) {
					objeto.requestFocus();
					break;
				}
			}
		}
	}

	/**
	 * Linha do campo: rotulo | objeto (texto ou grupo de escolha) + botoes, e as descricoes.
	 * Retorna o objeto do campo.
	 */
	private View montaLinha(Field field) {
		// Row layout: label in column 0; column 1 holds a horizontal line with the object and its
		// buttons, with description texts stacked under it.
		TableRow linha = new TableRow(this);
		linha.setPadding(0, 4, 0, 4);

		TextView tvLabel = new TextView(this);
		// Required fields show " *" after the label.
		tvLabel.setText(field.getObriga() ? field.getLabel() + " *" : field.getLabel());
		tvLabel.setPadding(0, 0, 12, 0);
		linha.addView(tvLabel);

		LinearLayout coluna = new LinearLayout(this);
		coluna.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linhaObjeto = new LinearLayout(this);
		linhaObjeto.setOrientation(LinearLayout.HORIZONTAL);
		coluna.addView(linhaObjeto);
		linha.addView(coluna, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
		tabela.addView(linha);

		// A choice group from personalization takes the place of the text box and returns early,
		// so it gets no search button, special button or descriptions.
		CustomRadioGroup grupo = personalizacao.getChoiceGroup(this, field.getIdObjeto());
		if (grupo != null) {
			linhaObjeto.addView(grupo, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			// Cada toque do usuario vai logo para o campo; a escolha pode mudar o tipo dos campos
			configuraCliqueGrupo(grupo, v -> {
				field.setValorCampo(grupo.getValor());
				habilitaStatusEdicaoTabela();
				aplicaTravasAlteracao();
			});
			return grupo;
		}

		// The hook may change or replace the EditText; the returned one is the one placed and
		// returned.
		EditText et = personalizacao.tratamentoEspecialFieldEditText(this, new EditText(this), field);
		configuraEntrada(et, field);
		if (!personalizacao.isFocusable(this, field))
			et.setFocusable(false);
		if (personalizacao.isSetOnTouchListenerForDateTime() && (field.getTipoDado() == TIPO_DATA || field.getTipoDado() == TIPO_HORA)) {
			// Data e hora vem do seletor aberto ao tocar no campo
			et.setFocusable(false);
			et.setOnTouchListener((v, evento) -> {
				if (evento.getAction() == MotionEvent.ACTION_UP && v.isEnabled())
					exibeSeletorDataHora(field.getTipoDado() == TIPO_DATA, et);
				// Returning false lets the touch go on to normal handling after the picker opens.
				return false;
			});
		}
		linhaObjeto.addView(et, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		// A search table adds a search button and description lines under the input.
		Tabela tabelaPesquisa = personalizacao.getTabelaPesquisa(field.getIdObjeto());
		if (tabelaPesquisa != null) {
			Button btPesquisa = new Button(this);
			btPesquisa.setText(R.string.cad_pesquisar);
			btPesquisa.setOnClickListener(v -> {
				atualizarObjetosTela();
				ParametrosPesquisa parametros = getParametrosPesquisa(field);
				// A pesquisa filtra pelo texto digitado, nao pelo valor do campo
				parametros.removeParametro(R.integer.CAMPO);
				// The search writes the chosen code into et, and its text watcher then updates the
				// field and the description.
				exibirPesquisaFormas(this, tabelaPesquisa, parametros, personalizacao.getOrdenacaoPadraoPesquisa(), et, personalizacao.getIDArrayFormaPesquisaCustom(field));
			});
			linhaObjeto.addView(btPesquisa);
		}

		if (personalizacao.fieldPossuiBotaoEspecial(field)) {
			Button btEspecial = new Button(this);
			int imagem = personalizacao.getIdImageForBotaoEspecial(field);
			// A value of -1000 gives a text button; any other value is used as a drawable resource
			// on the left.
			if (imagem == -1000)
				btEspecial.setText(R.string.cad_botao_especial);
			else
				btEspecial.setCompoundDrawablesWithIntrinsicBounds(imagem, 0, 0, 0);
			btEspecial.setOnClickListener(v -> {
				// The views are copied into the fields first so the hook sees what is on screen.
				atualizarObjetosTela();
				personalizacao.eventoBotaoEspecial(this, v, field);
			});
			linhaObjeto.addView(btEspecial);
		}

		TextView tvDescricao = null;
		TextView[] tvComplementares = null;
		// Description views exist only for fields with a search table; complementary lines are
		// added only when the hook returns a count above zero.
		if (tabelaPesquisa != null) {
			tvDescricao = new TextView(this);
			coluna.addView(tvDescricao);
			int complementares = personalizacao.fieldPossuiDescricaoComplementar(field);
			if (complementares > 0) {
				tvComplementares = new TextView[complementares];
				for (int i = 0; i < complementares; i++) {
					tvComplementares[i] = new TextView(this);
					coluna.addView(tvComplementares[i]);
				}
			}
		}
		final TextView tvDesc = tvDescricao;
		final TextView[] tvCompl = tvComplementares;

		// Every text change, typed or set by code, writes the field value and refreshes the
		// description. The personalization hook runs only outside atualizarFieldsTela, so copying
		// values into views does not start dependent updates.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String texto = s.toString();
				field.setValorCampo(texto);
				if (!atualizandoTela && personalizacao.utilizaTextChangedListener(field))
					personalizacao.atualizaValorFields(TelaCadastro.this, field.getIdObjeto(), texto);
				if (tvDesc != null)
					atualizaDescricao(field, tabelaPesquisa, tvDesc, tvCompl);
			}
		});
		return et;
	}

	/**
	 * Seletor de data (dd/MM/yyyy) ou hora (HH:mm), aberto no valor do campo ou no momento atual.
	 */
	private void exibeSeletorDataHora(boolean data, EditText et) {
		// The picker opens at the field's current value; text that does not parse in the expected
		// pattern opens it at the current moment.
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(data ? "dd/MM/yyyy" : "HH:mm", Locale.US).parse(et.getText().toString()));
		} catch (ParseException e) {
			c = Calendar.getInstance();
		}
		// The date picker's month starts at zero, hence mes + 1. Times are written in 24-hour
		// form, for example hour 9 and minute 5 become "09:05".
		if (data)
			new DatePickerDialog(this, (v, ano, mes, dia) -> et.setText(String.format(Locale.US, "%02d/%02d/%04d", dia, mes + 1, ano)),
					c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		else
			new TimePickerDialog(this, (v, hora, minuto) -> et.setText(String.format(Locale.US, "%02d:%02d", hora, minuto)),
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}

	/**
	 * Walks nested groups recursively and attaches the listener to every CompoundButton. Using
	 * click events rather than change events means setValor calls from atualizarFieldsTela do not
	 * trigger it.
	 */
	private void configuraCliqueGrupo(ViewGroup grupo, View.OnClickListener listener) {
		for (int i = 0; i < grupo.getChildCount(); i++) {
			View filho = grupo.getChildAt(i);
			if (filho instanceof CompoundButton)
				filho.setOnClickListener(listener);
			else if (filho instanceof ViewGroup)
				configuraCliqueGrupo((ViewGroup) filho, listener);
		}
	}

	/**
	 * An empty or blank value clears all description lines. With complementary lines the hook
	 * fills them; otherwise the table description is used. Any exception clears only the main
	 * line.
	 */
	private void atualizaDescricao(Field field, Tabela tabelaPesquisa, TextView tvDescricao, TextView[] tvComplementares) {
		String valor = field.getValorCampo();
		if (valor == null || valor.trim().isEmpty()) {
			tvDescricao.setText("");
			if (tvComplementares != null)
				for (TextView tv : tvComplementares)
					tv.setText("");
			return;
		}
		try {
			ParametrosPesquisa parametros = getParametrosPesquisa(field);
			if (tvComplementares != null)
				personalizacao.setDescricaoCustomizada(field, tabelaPesquisa, tvDescricao, tvComplementares, parametros);
			else {
				String descricao = tabelaPesquisa.getDescricao(parametros);
				tvDescricao.setText(descricao == null ? "" : descricao);
			}
		} catch (Exception e) {
			tvDescricao.setText("");
		}
	}

	/**
	 * Parametros de pesquisa/descricao do campo (CAMPO = valor e os campos de que depende), pela
	 * classe de consistencia da ficha.
	 */
	private ParametrosPesquisa getParametrosPesquisa(Field field) {
		// Looks for a public getParametrosPesquisa(BaseTelaCadastro, Field) on the check object. A
		// missing method, a failure or a null result falls back to CAMPO = field value, which is
		// left out when the value is empty.
		ParametrosPesquisa parametros = null;
		if (consistencia != null) {
			try {
				Method metodo = consistencia.getClass().getMethod("getParametrosPesquisa", BaseTelaCadastro.class, Field.class);
				parametros = (ParametrosPesquisa) metodo.invoke(consistencia, this, field);
			} catch (Exception e) {
				parametros = null;
			}
		}
		if (parametros == null) {
			parametros = new ParametrosPesquisa();
			if (field.getValorCampo() != null && !field.getValorCampo().isEmpty())
				parametros.addParametro(R.integer.CAMPO, field.getValorCampo());
		}
		return parametros;
	}

	/**
	 * Trava os campos nao editaveis do item que voltou da lista para alteracao.
	 */
	private void aplicaTravasAlteracao() {
		// Only disables objects and never enables them; re-enabling comes from
		// habilitaStatusEdicaoTabela, which callers run just before this.
		for (int i = 0; i < fieldsTela.size(); i++) {
			if (travadosAlteracao.contains(fieldsTela.get(i).getIdObjeto()))
				objetosTela.get(i).setEnabled(false);
		}
	}

	// ------------------------------------------------------------------
	// Navegacao
	// ------------------------------------------------------------------

	private void telaAnterior() {
		// Going back does no checks; values are copied first so they survive the rebuild of the
		// screen.
		if (indiceTela <= 0)
			return;
		atualizarObjetosTela();
		montaTela(indiceTela - 1);
	}

	/**
	 * Item screens are not checked here because incluirItem checks each item before adding it.
	 */
	private void telaProxima() {
		atualizarObjetosTela();
		if (!isTelaItem(idTelaAtual) && !consisteCampos(idTelaAtual, fieldsTela))
			return;
		if (indiceTela < chaves.length - 1)
			montaTela(indiceTela + 1);
		else
			gravarRegistro();
	}

	/**
	 * Abre a tela de itens da ficha de item idFicha.
	 */
	public void abrirTelaAuxiliar(int idFicha) {
		// Opens the first item screen whose item record id matches; with no match nothing happens
		// and the current screen stays.
		for (int i = 0; i < chaves.length; i++) {
			if (isTelaItem(chaves[i]) && fieldsFicha.getIDFichaItem(chaves[i]) == idFicha) {
				atualizarObjetosTela();
				montaTela(i);
				return;
			}
		}
	}

	/**
	 * Sai da ficha sem gravar.
	 */
	public void tratamentoBtCancelar() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * A hook returning true takes over the exit, and no confirmation is shown.
	 */
	private void confirmaSaida() {
		if (personalizacao.acaoAoSairDaFicha(this))
			return;
		new AlertDialog.Builder(this)
				.setTitle(R.string.cad_sair_titulo)
				.setMessage(R.string.cad_sair_mensagem)
				.setPositiveButton(R.string.cad_sim, (d, w) -> tratamentoBtCancelar())
				.setNegativeButton(R.string.cad_nao, null)
				.show();
	}

	@Override
	public void onBackPressed() {
		confirmaSaida();
	}

	// ------------------------------------------------------------------
	// Consistencia
	// ------------------------------------------------------------------

	/**
	 * Campos obrigatorios preenchidos e codigos existentes. Mostra a mensagem e leva o foco ao
	 * campo quando falha.
	 */
	private boolean consisteCampos(int chave, ArrayList<Field> campos) {
		// Hidden fields are skipped. A value counts as empty when it is null or blank, or when it
		// is "-1" in a choice group on the current screen. Empty required fields fail at once, and
		// empty optional ones are never passed to consiste. The first error moves focus to the
		// field, shows the message and stops.
		for (Field field : campos) {
			if (field.getTipoDado() == TIPO_OCULTO)
				continue;
			String valor = field.getValorCampo();
			boolean vazio = valor == null || valor.trim().isEmpty() || (isGrupo(chave, field) && valor.equals("-1"));
			String erro = null;
			if (field.getObriga() && vazio)
				erro = field.getLabel() + ": " + getString(R.string.cad_campo_obrigatorio);
			else if (!vazio && consistencia != null) {
				try {
					Method metodo = consistencia.getClass().getMethod("consiste", BaseTelaCadastro.class, Field.class);
					metodo.invoke(consistencia, this, field);
				} catch (InvocationTargetException e) {
					Throwable causa = e.getCause() != null ? e.getCause() : e;
					erro = causa.getMessage() != null ? causa.getMessage() : causa.toString();
				} catch (Exception e) {
					// Sem metodo de consistencia: nada a consistir
				}
			}
			if (erro != null) {
				focaCampo(chave, field);
				mostraMensagem(erro, false);
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the current screen has views, so for any other screen this returns false and "-1" is
	 * treated as a value.
	 */
	private boolean isGrupo(int chave, Field field) {
		if (chave != idTelaAtual)
			return false;
		int indice = fieldsTela.indexOf(field);
		return indice >= 0 && objetosTela.get(indice) instanceof CustomRadioGroup;
	}

	/**
	 * If the field belongs to another screen, that screen is rebuilt first so its view exists
	 * before focus is requested.
	 */
	private void focaCampo(int chave, Field field) {
		if (chave != idTelaAtual) {
			for (int i = 0; i < chaves.length; i++) {
				if (chaves[i] == chave) {
					montaTela(i);
					break;
				}
			}
		}
		int indice = fieldsTela.indexOf(field);
		if (indice >= 0) {
			objetosTela.get(indice).requestFocus();
			configurouFocus = true;
		}
	}

	// ------------------------------------------------------------------
	// Itens
	// ------------------------------------------------------------------

	private void incluirItem() {
		// Order of steps: copy the views, run the button hook, check the fields, then let
		// acaoAntesGravarItem veto the item.
		atualizarObjetosTela();
		personalizacao.tratamentoEspecialBotaoItem(this);
		if (!consisteCampos(idTelaAtual, fieldsTela))
			return;
		if (!personalizacao.acaoAntesGravarItem(this, 0))
			return;

		// Campo vazio fica fora do item (coluna nula na gravacao)
		Hashtable<String, String> item = new Hashtable<>();
		for (Field field : fieldsTela) {
			if (field.getValorCampo() != null && !field.getValorCampo().isEmpty())
				item.put(String.valueOf(field.getIdObjeto()), field.getValorCampo());
		}
		// The header values from every non-item screen go to the hook as context; null values are
		// skipped, but empty ones are kept.
		Hashtable<String, String> registro = new Hashtable<>();
		for (int chave : chaves) {
			if (isTelaItem(chave))
				continue;
			for (Field field : fieldsFicha.getFieldsTela(chave)) {
				if (field.getValorCampo() != null)
					registro.put(String.valueOf(field.getIdObjeto()), field.getValorCampo());
			}
		}
		// The hook may replace the item, or return null to drop it.
		item = personalizacao.acaoAposConfigurarRegistroItem(this, registro, item);
		if (item == null)
			return;
		fieldsFicha.getArrayListItem(idTelaAtual).add(item);
		personalizacao.acaoAposGravarItem(this);

		// Tela limpa para o proximo item
		travadosAlteracao.clear();
		for (Field field : fieldsTela)
			field.setValorCampo("");
		montaTela(indiceTela);
	}

	/**
	 * Volta o item tirado da lista para os campos da tela, com os campos nao editaveis travados.
	 */
	void alterarItem(Hashtable<String, String> item) {
		// Fields missing from the item become empty text. Fields that isEditavel rejects are
		// recorded so that later rebuilds keep them disabled until the next item is added.
		travadosAlteracao.clear();
		for (Field field : fieldsTela) {
			String valor = item.get(String.valueOf(field.getIdObjeto()));
			field.setValorCampo(valor == null ? "" : valor);
			if (!personalizacao.isEditavel(field))
				travadosAlteracao.add(field.getIdObjeto());
		}
		atualizarFieldsTela();
		habilitaStatusEdicaoTabela();
		aplicaTravasAlteracao();
	}

	// ------------------------------------------------------------------
	// Gravacao
	// ------------------------------------------------------------------

	private void gravarRegistro() {
		// Checks every non-item screen in key order; a failure there switches to the failing
		// screen through focaCampo.
		personalizacao.acaoAntesExecutarConsistencia(this);

		for (int chave : chaves) {
			if (!isTelaItem(chave) && !consisteCampos(chave, fieldsFicha.getFieldsTela(chave)))
				return;
		}

		// Saving is refused when item screens exist but no items were added, unless the hook
		// allows a record without items.
		boolean possuiTelaItem = false;
		int qtdItens = 0;
		for (int chave : chaves) {
			if (isTelaItem(chave)) {
				possuiTelaItem = true;
				qtdItens += fieldsFicha.getArrayListItem(chave).size();
			}
		}
		if (possuiTelaItem && qtdItens == 0 && !personalizacao.permiteGravarFichaSemItem(this)) {
			mostraMensagem(getString(R.string.cad_ficha_sem_item), false);
			return;
		}

		if (!personalizacao.acaoAntesGravarRegistro(this))
			return;

		String nomeGravacao = configuracao.getClassNameForGravacao(getIDFicha());
		if (nomeGravacao == null || nomeGravacao.isEmpty()) {
			mostraMensagem(getString(R.string.cad_ficha_sem_gravacao), true);
			return;
		}

		Gravacao g;
		try {
			// The save class is created by name and needs a public constructor taking a Context.
			g = (Gravacao) Class.forName(nomeGravacao).getConstructor(Context.class).newInstance(this);
		} catch (Exception e) {
			mostraMensagem(getString(R.string.cad_erro_gravacao) + " " + e, false);
			return;
		}

		Location localizacao = gps != null ? gps.getLastLocation() : null;
		try {
			g.gravarDados(fieldsFicha, localizacao);
		} catch (Exception e) {
			mostraMensagem(getString(R.string.cad_erro_gravacao) + " " + (e.getMessage() != null ? e.getMessage() : e.toString()), false);
			return;
		}
		// gravacao is set and RESULT_OK returned only after gravarDados succeeds; the screen is
		// not closed here, and the after-save hook decides what follows.
		gravacao = g;
		setResult(RESULT_OK);
		personalizacao.acaoAposGravarRegistro(this);
	}

	// ------------------------------------------------------------------
	// Retorno de outras telas
	// ------------------------------------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Barcode results need RESULT_OK, data and a Field. When the hook does not handle the
		// code, the Field is matched with indexOf on the current screen only, and setting the text
		// runs the field's text watcher.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_BARCODE) {
			if (resultCode != RESULT_OK || data == null)
				return;
			Field field = data.getParcelableExtra(ActBarcodeCapture.EXTRA_FIELD);
			String codigo = data.getStringExtra(ActBarcodeCapture.EXTRA_CODIGO);
			if (field == null)
				return;
			if (!personalizacao.onActivityResultForBarCodeCustomizado(this, field, codigo)) {
				int indice = fieldsTela.indexOf(field);
				if (indice >= 0 && objetosTela.get(indice) instanceof EditText) {
					objetosTela.get(indice).requestFocus();
					((EditText) objetosTela.get(indice)).setText(codigo == null ? "" : codigo);
				}
			}
		} else if (requestCode == REQ_IMPRESSAO) {
			// Runs after the print screen returns, whatever the result code.
			personalizacao.acaoTransmitirDados(this);
		} else if (requestCode == REQ_TRANSMISSAO) {
			if (personalizacao.fecharTelaCadastroAposEnvioDados(this))
				finish();
		} else
			personalizacao.onActivityResultForTelaCustomizada(this, requestCode, resultCode, data);
	}

	/**
	 * The dialog cannot be dismissed without OK; when fechar is true, OK also closes the screen.
	 */
	private void mostraMensagem(String mensagem, boolean fechar) {
		new AlertDialog.Builder(this)
				.setMessage(mensagem)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, (d, w) -> {
					if (fechar)
						finish();
				})
				.show();
	}
}
