package br.com.selsaren.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.model.TabelaCodigoDescricao;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Base das tabelas locais carregadas pelo sincronismo. Guarda o nome da tabela, as colunas na
 * ordem usada por getContent e o acesso ao banco (conexao / sql).
 */
public abstract class Tabela {

	protected DBConnection conexao;
	protected DBSqlDML sql;
	protected String tabela;
	protected String[] colunas;

	public Tabela(DBSqlDDL ddl, String tabela, String[] colunas) {
		this(DBConnection.getInstance(ddl), tabela, colunas);
	}

	public Tabela(DBConnection con, String tabela, String[] colunas) {
		this.conexao = con;
		this.sql = new DBSqlDML(con);
		this.tabela = tabela;
		this.colunas = colunas;
	}

	/**
	 * Recarrega a tabela com o retorno do sincronismo.
	 */
	public abstract void atualizaTabela(Context context, String dados) throws Exception;

	/**
	 * Retorna true quando o registro existe; senao lanca Exception com a mensagem ao usuario.
	 */
	public abstract boolean consistencia(Context context, String[] valores) throws Exception;

	public abstract List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa parametros) throws Exception;

	public abstract String getDescricao(ParametrosPesquisa parametros);

	/**
	 * Cada linha vira um mapa com "CODIGO" = coluna 0 e "DESCRICAO" = coluna 1 (lidas por indice,
	 * pois as colunas podem vir qualificadas). Fecha o cursor.
	 */
	public List<HashMap<String, String>> configuraLista(Cursor cursor) {
		List<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
		if (cursor == null)
			return lista;
		try {
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("CODIGO", cursor.getString(0));
					item.put("DESCRICAO", cursor.getColumnCount() > 1 ? cursor.getString(1) : "");
					lista.add(item);
				} while (cursor.moveToNext());
			}
		} finally {
			if (!cursor.isClosed())
				cursor.close();
		}
		return lista;
	}

	/**
	 * Carga padrao codigo/descricao: apaga tudo e insere o array JSON de TabelaCodigoDescricao nas
	 * duas colunas do construtor, numa unica transacao.
	 */
	protected void atualizaTabelaCodigoDescricaoJson(Context context, String informacoes) throws Exception {
		try {
			conexao.startTransaction();
			sql.delete(tabela, null, null);

			// Nulo, vazio ou mensagem do servidor ('#'): tabela fica vazia
			if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
				List<TabelaCodigoDescricao> lista = new Gson().fromJson(informacoes,
						new TypeToken<ArrayList<TabelaCodigoDescricao>>() {
						}.getType());
				if (lista != null) {
					for (TabelaCodigoDescricao item : lista) {
						if (item == null)
							continue;
						String[] linha = new String[] { item.getCodigo(), item.getDescricao() };
						if (sql.insert(tabela, getContent(linha)) == -1)
							throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
					}
				}
			}
			conexao.commitTransaction();
		} catch (Exception e) {
			throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}
	}

	/**
	 * Mesmo comportamento de atualizaTabelaCodigoDescricaoJson (nome usado por TabEspecie).
	 */
	protected void atualizaTabelaCodDscJson(Context context, String informacoes) throws Exception {
		atualizaTabelaCodigoDescricaoJson(context, informacoes);
	}

	/**
	 * Verifica se existe registro com colunas[i] = valores[i]. Sem valores: G_E004, G_C016. Nao
	 * encontrado: "label [v1 | v2] G_C019".
	 */
	protected boolean consistencia(Context context, String[] colunas, String[] valores, int resIdLabel) throws Exception {
		if (valores == null || valores.length < colunas.length)
			throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));

		StringBuilder where = new StringBuilder();
		StringBuilder vals = new StringBuilder();
		String[] args = new String[colunas.length];
		for (int i = 0; i < colunas.length; i++) {
			if (valores[i] == null)
				throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
			if (i > 0) {
				where.append(" AND ");
				vals.append(" | ");
			}
			where.append(colunas[i]).append(" = ?");
			vals.append(valores[i]);
			args[i] = valores[i];
		}

		Cursor cursor = null;
		try {
			cursor = sql.query(tabela, null, where.toString(), args, null, null, null);
			if (cursor == null || cursor.getCount() <= 0)
				throw new Exception(context.getString(resIdLabel) + " [" + vals + "] " + context.getString(R.string.G_C019));
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return true;
	}

	/**
	 * Pesquisa de codigo/descricao: campo 0 filtra o codigo, 2 e -1 nao filtram, outro filtra a
	 * descricao; tipo 0 = "X%", outro = "%X%"; ordem 0 = pelo codigo, outro = pela descricao.
	 */
	protected List<HashMap<String, String>> pesquisaCodigoDescricao(String fldCodigo, String fldDescricao, int campo, int tipo, int ordem, ParametrosPesquisa parametros) throws Exception {
		String where = null;
		String[] args = null;

		String valor = parametros != null ? parametros.getInfo(R.integer.CAMPO) : null;
		if (valor != null && campo != 2 && campo != -1) {
			where = (campo == 0 ? fldCodigo : fldDescricao) + " LIKE ?";
			args = new String[] { (tipo == 0 ? "" : "%") + valor + "%" };
		}

		Cursor cursor = sql.query(tabela, new String[] { fldCodigo, fldDescricao }, where, args, null, null,
				ordem == 0 ? fldCodigo : fldDescricao);
		return configuraLista(cursor);
	}

	/**
	 * Descricao do primeiro registro com as chaves informadas; "" quando nao encontrado ou em erro.
	 */
	protected String getDescricao(String tabela, String[] colunasChave, String colunaDesc, String[] valores) {
		if (colunasChave == null || valores == null || valores.length < colunasChave.length)
			return "";

		StringBuilder where = new StringBuilder();
		for (int i = 0; i < colunasChave.length; i++) {
			if (valores[i] == null)
				return "";
			if (i > 0)
				where.append(" AND ");
			where.append(colunasChave[i]).append(" = ?");
		}

		Cursor cursor = null;
		try {
			cursor = sql.query(tabela, new String[] { colunaDesc }, where.toString(), valores, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String desc = cursor.getString(0);
				return desc != null ? desc : "";
			}
		} catch (Exception e) {
			return "";
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return "";
	}

	/**
	 * colunas[i] = valores[i].
	 */
	protected ContentValues getContent(String[] valores) {
		ContentValues content = new ContentValues();
		for (int i = 0; i < colunas.length && i < valores.length; i++)
			content.put(colunas[i], valores[i]);
		return content;
	}

	/**
	 * Replaces, from a JSON reply whose keys are the column names, the rows of the screens
	 * (ID_TELA) that the reply holds; the other screens stay as they are. Used by the screen
	 * definition tables of this package.
	 */
	void substituiTelasJson(Context context, String dados) throws Exception {
		try {
			conexao.startTransaction();
			if (dados != null && !dados.isEmpty() && dados.charAt(0) != '#') {
				List<Map<String, String>> linhas = leLinhasJson(dados);

				Set<String> telas = new LinkedHashSet<String>();
				for (Map<String, String> linha : linhas)
					telas.add(linha.get(TabConfigTela.FLD_ID_TELA));
				for (String tela : telas) {
					if (tela != null)
						sql.delete(tabela, TabConfigTela.FLD_ID_TELA + " = ?", new String[] { tela });
				}

				for (Map<String, String> linha : linhas) {
					String[] valores = new String[colunas.length];
					for (int i = 0; i < colunas.length; i++)
						valores[i] = linha.get(colunas[i]);
					if (sql.insert(tabela, getContent(valores)) == -1)
						throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
				}
			}
			conexao.commitTransaction();
		} catch (Exception e) {
			throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}
	}

	/**
	 * Le um retorno JSON (array de objetos ou um objeto) em linhas cujas chaves sao os nomes das
	 * colunas em maiusculas. Usado pelas tabelas de configuracao deste pacote.
	 */
	static List<Map<String, String>> leLinhasJson(String json) {
		List<Map<String, String>> linhas = new ArrayList<Map<String, String>>();
		JsonElement raiz = new Gson().fromJson(json, JsonElement.class);
		List<JsonElement> elementos = new ArrayList<JsonElement>();
		if (raiz.isJsonArray()) {
			for (JsonElement e : raiz.getAsJsonArray())
				elementos.add(e);
		} else
			elementos.add(raiz);

		for (JsonElement e : elementos) {
			if (e == null || !e.isJsonObject())
				continue;
			JsonObject obj = e.getAsJsonObject();
			Map<String, String> linha = new HashMap<String, String>();
			for (Map.Entry<String, JsonElement> campo : obj.entrySet()) {
				JsonElement v = campo.getValue();
				linha.put(campo.getKey().toUpperCase(Locale.ROOT), (v == null || v.isJsonNull()) ? null : v.getAsString());
			}
			linhas.add(linha);
		}
		return linhas;
	}
}
