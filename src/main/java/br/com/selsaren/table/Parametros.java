package br.com.selsaren.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Acesso as configuracoes (tabela CONFIGURACAO, linha unica, mantida em cache) e aos parametros
 * (tabela PARAMETRO, linha unica, lida a cada chamada). A subclasse do modulo preenche contexto,
 * conexao e sql.
 */
public class Parametros {

	private static final String TBL_CONFIGURACAO = "CONFIGURACAO";
	// Mesmo nome de TabParametro.TBL_PARAMETRO
	private static final String TBL_PARAMETRO = "PARAMETRO";
	private static final String METODO_SINCRONISMO_PADRAO = "sincronismo_tabela";

	protected Context contexto;
	protected DBConnection conexao;
	protected DBSqlDML sql;

	// Cache da linha de CONFIGURACAO (null = ainda nao carregada ou sem linha)
	private Map<String, String> config = null;

	public Parametros() {
	}

	/**
	 * Valor da coluna de CONFIGURACAO ("" quando nulo). Sem configuracao sincronizada, coluna
	 * inexistente ou falha de leitura: IOException.
	 */
	public synchronized String getConfig(String coluna) throws IOException {
		if (config == null)
			config = leLinha(TBL_CONFIGURACAO);
		if (config == null)
			throw new IOException(TBL_CONFIGURACAO + ": sem configuracao");
		if (!config.containsKey(coluna))
			throw new IOException(TBL_CONFIGURACAO + ": coluna " + coluna + " inexistente");
		String valor = config.get(coluna);
		return valor != null ? valor : "";
	}

	/**
	 * true quando a configuracao vale "1".
	 */
	public boolean getBooleanConfig(String coluna) {
		try {
			return getConfig(coluna).trim().equals("1");
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Valor inteiro da configuracao; 0 quando ausente ou invalido.
	 */
	public int getIntegerConfig(String coluna) {
		try {
			return Integer.parseInt(getConfig(coluna).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Valor da coluna de PARAMETRO; "" quando nao ha linha ou coluna.
	 */
	public String getParam(String coluna) throws IOException {
		Map<String, String> param = leLinha(TBL_PARAMETRO);
		if (param == null)
			return "";
		String valor = param.get(coluna);
		return valor != null ? valor : "";
	}

	/**
	 * Valor inteiro do parametro; 0 quando ausente ou invalido.
	 */
	public Integer getIntegerParam(String coluna) {
		try {
			return Integer.valueOf(getParam(coluna).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Recarrega o cache de CONFIGURACAO (apos o sincronismo da tabela).
	 */
	public synchronized void atualizaConfig() {
		try {
			config = leLinha(TBL_CONFIGURACAO);
		} catch (IOException e) {
			config = null;
		}
	}

	/**
	 * Metodo web do sincronismo das tabelas: TIPO_SINCRONISMO quando traz um nome (nao numerico),
	 * senao "sincronismo_tabela".
	 */
	public String getMetodoSincronismo() {
		String tipo;
		try {
			tipo = getConfig("TIPO_SINCRONISMO").trim();
		} catch (IOException e) {
			tipo = "";
		}
		if (tipo.isEmpty() || tipo.matches("[0-9]+"))
			return METODO_SINCRONISMO_PADRAO;
		return tipo;
	}

	public String getNomeEmpresaForFirebase() {
		try {
			return getConfig("NOME_EMPRESA");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Primeira linha da tabela como coluna -> valor; null quando vazia. Falha de leitura vira
	 * IOException.
	 */
	private Map<String, String> leLinha(String tabela) throws IOException {
		Cursor cursor = null;
		try {
			cursor = sql.query(tabela, null, null, null, null, null, null);
			if (cursor == null || !cursor.moveToFirst())
				return null;
			Map<String, String> linha = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++)
				linha.put(cursor.getColumnName(i), cursor.getString(i));
			return linha;
		} catch (RuntimeException e) {
			throw new IOException(tabela + ": " + e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}
}
