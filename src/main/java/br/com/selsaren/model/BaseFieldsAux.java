package br.com.selsaren.model;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.IP.R;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;

/**
 * Base das telas que usam campos de ficha avulsos (fora da TelaCadastro). Cada campo e montado
 * numa TableRow com criarFieldAux.
 */
public abstract class BaseFieldsAux extends AppCompatActivity {

	protected FieldsFicha fieldsFicha;
	protected PersonalizacaoTelaCampos personalizacao;
	/** Localizacao; null quando o GPS nao foi ligado (conectarPlayService). */
	protected GPS gps;
	/** Os textos dos campos montados, na ordem de criacao. */
	protected ArrayList<EditText> etFields = new ArrayList<>();

	/**
	 * Liga a localizacao quando a configuracao CONECTAR_PLAYSERVICE_GPS esta ligada (ou sem
	 * parametros).
	 *
	 * @param provedor   provedor de localizacao; null = o mais recente entre os disponiveis
	 * @param aoConectar executado depois de ligar (pode ser null)
	 */
	protected void conectarPlayService(Parametros parametros, String provedor, Runnable aoConectar) {
		gps = GPS.conectar(this, parametros, provedor);
		if (gps != null && aoConectar != null)
			aoConectar.run();
	}

	protected void setActionBar(String titulo, String subtitulo) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(titulo);
			actionBar.setSubtitle(subtitulo);
		} else
			setTitle(titulo);
	}

	public Context getContext() {
		return this;
	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * Monta o campo na linha, com pesquisa e descricao quando ha tabela.
	 */
	protected FieldAux criarFieldAux(Field field, TableRow linha) {
		return montaFieldAux(field, linha, true, true, true);
	}

	/**
	 * Monta o campo idObjeto (da ficha carregada, ou um campo auxiliar) na linha, com o valor
	 * informado.
	 */
	protected FieldAux criarFieldAux(TableRow linha, int idObjeto, boolean editavel, boolean pesquisa, boolean descricao, String valor) throws Exception {
		Field field = fieldsFicha != null ? fieldsFicha.getField(idObjeto) : null;
		if (field == null)
			field = Field.criaFieldAuxiliar(idObjeto, valor);
		else
			field.setValorCampo(valor);
		return montaFieldAux(field, linha, editavel, pesquisa, descricao);
	}

	private FieldAux montaFieldAux(Field field, TableRow linha, boolean editavel, boolean pesquisa, boolean descricao) {
		Tabela tabela = personalizacao != null ? personalizacao.getTabelaPesquisa(field.getIdObjeto()) : null;

		TextView tvLabel = new TextView(this);
		tvLabel.setText(field.getLabel());
		tvLabel.setPadding(0, 0, 8, 0);
		linha.addView(tvLabel);

		LinearLayout coluna = new LinearLayout(this);
		coluna.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linhaTexto = new LinearLayout(this);
		linhaTexto.setOrientation(LinearLayout.HORIZONTAL);

		EditText et = new EditText(this);
		BaseTelaCadastro.configuraEntrada(et, field);
		et.setEnabled(editavel);
		if (field.getValorCampo() != null)
			et.setText(field.getValorCampo());
		linhaTexto.addView(et, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		if (pesquisa && tabela != null) {
			Button btPesquisa = new Button(this);
			btPesquisa.setText(R.string.cad_pesquisar);
			btPesquisa.setOnClickListener(v -> {
				field.setValorCampo(et.getText().toString());
				ParametrosPesquisa parametros = getParametrosPesquisaLinha(field);
				if (parametros == null)
					parametros = new ParametrosPesquisa();
				// Um campo de filtro vazio (especie, empresa) nao restringe a pesquisa
				parametros.get().values().removeIf(valor -> valor == null || valor.trim().isEmpty());
				BaseTelaCadastro.exibirPesquisaFormas(this, tabela, parametros,
						personalizacao.getOrdenacaoPadraoPesquisa(), et, personalizacao.getIDArrayFormaPesquisaCustom(field));
			});
			linhaTexto.addView(btPesquisa);
		}
		coluna.addView(linhaTexto);

		final TextView tvDescricao = new TextView(this);
		if (descricao && tabela != null)
			coluna.addView(tvDescricao);
		linha.addView(coluna, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));

		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				field.setValorCampo(s.toString());
				if (descricao && tabela != null)
					tvDescricao.setText(getDescricao(tabela, field));
			}
		});
		if (descricao && tabela != null)
			tvDescricao.setText(getDescricao(tabela, field));

		etFields.add(et);
		return new FieldAux(et);
	}

	private String getDescricao(Tabela tabela, Field field) {
		String valor = field.getValorCampo();
		if (valor == null || valor.trim().isEmpty())
			return "";
		ParametrosPesquisa parametros = getParametrosDescricaoLinha(field);
		if (parametros == null) {
			parametros = new ParametrosPesquisa();
			parametros.addParametro(R.integer.CAMPO, valor);
		}
		try {
			String descricao = tabela.getDescricao(parametros);
			return descricao == null ? "" : descricao;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Sair da tela (botao voltar).
	 */
	public void eventoCancelar() {
		finish();
	}

	@Override
	public void onBackPressed() {
		eventoCancelar();
	}

	protected abstract void tratamentoBtGravar();

	protected abstract void tratamentoBtGravarFicha();

	/**
	 * Parametros extras da pesquisa do campo (ex.: empresa); null = so o texto digitado.
	 */
	public ParametrosPesquisa getParametrosPesquisaLinha(Field field) {
		return null;
	}

	/**
	 * Parametros da descricao do campo, ja com o valor; null = so o valor (CAMPO).
	 */
	public ParametrosPesquisa getParametrosDescricaoLinha(Field field) {
		return null;
	}

	/**
	 * Ultima localizacao conhecida do aparelho (LocationManager).
	 */
	public static class GPS {

		private final LocationManager locationManager;
		private final String provedor;

		/**
		 * O GPS quando a configuracao CONECTAR_PLAYSERVICE_GPS esta ligada (ou sem parametros);
		 * senao null.
		 */
		public static GPS conectar(Context contexto, Parametros parametros, String provedor) {
			boolean conectar = true;
			try {
				if (parametros != null)
					conectar = parametros.getBooleanConfig("CONECTAR_PLAYSERVICE_GPS");
			} catch (Exception e) {
				conectar = false;
			}
			return conectar ? new GPS(contexto, provedor) : null;
		}

		public GPS(Context contexto, String provedor) {
			this.locationManager = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
			this.provedor = provedor;
		}

		/**
		 * A localizacao mais recente, ou null (sem permissao ou sem leitura).
		 */
		public Location getLastLocation() {
			if (locationManager == null)
				return null;
			try {
				if (provedor != null)
					return locationManager.getLastKnownLocation(provedor);
				Location melhor = null;
				for (String p : locationManager.getProviders(true)) {
					Location l = locationManager.getLastKnownLocation(p);
					if (l != null && (melhor == null || l.getTime() > melhor.getTime()))
						melhor = l;
				}
				return melhor;
			} catch (SecurityException | IllegalArgumentException e) {
				return null;
			}
		}
	}
}
