package br.com.selsaren.IP.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.Solicitante;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Local copy of SOLICITANTE. atualizaTabela replaces every row from a JSON list inside one
 * transaction.
 */
public class TabSolicitante extends Tabela {
	private static String TBL_SOLICITANTE = "SOLICITANTE";
	
	// Campos da tabela SOLICITANTE
	private static String FLD_CODISOLI  = "CODISOLI";
	private static String FLD_DESCRICAO = "DESCRICAO";
	
	// Script da tabela SOLICITANTE
	public static String SCRIPT_SOLICITANTE = "CREATE TABLE " + TBL_SOLICITANTE + "( " +
			FLD_CODISOLI  + " INTEGER(10),   " +
			FLD_DESCRICAO + " VARCHAR2(40)); ";	
	
	public static String SCRIPT_SOLICITANTE_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_SOLICITANTE +        
			" ON " + TBL_SOLICITANTE + " (" + FLD_CODISOLI + " ASC) ";

	public TabSolicitante() {
		// The column order must match colunas in atualizaTabela: code, then description.
		super(new DBSqlDDL_IP(), TBL_SOLICITANTE, new String[]{FLD_CODISOLI, FLD_DESCRICAO});
	}	

	/**
	 * Atualiza a tabela SOLICITANTE, recebendo o conteudo e transacionando os dados.
	 * @param context
	 * @param conteudo
	 * @throws Exception 
	 */
	@Override
	public void atualizaTabela(Context context, String conteudo) throws Exception {
		String[] colunas = null;
		
		try {
			conexao.startTransaction();
			
			// Deleted before the content checks, so null, empty or '#'-prefixed content commits an
			// empty table.
			sql.delete(TBL_SOLICITANTE, null, null);
			
			// Caso nulo, nao possui nenhum registro para atualizar
			// Caso tenha retornado msg, nao possui registro para atualizar, precisa marcar tbl ok.
			if ((conteudo == null) || (conteudo.isEmpty() || (conteudo.charAt(0) == '#'))) {
				conexao.commitTransaction();
				return;
			}
			
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			List<Solicitante> lista = null;
			lista = gson.fromJson(conteudo, new TypeToken<ArrayList<Solicitante>>() {}.getType());
			
			if (lista == null || lista.isEmpty()) {
				conexao.commitTransaction();
				return;
			}
			
			for (Solicitante it : lista) {
				// Null list entries are skipped.
				if (it == null) {
					continue;
				}
				
				 colunas = new String[2];
				 colunas[0] = it.getCodisoli();
				 colunas[1] = it.getDescricao();
				
				// A failed insert skips commitTransaction and is rethrown below with the table
				// name. With no message, "Desconhecido" is appended without a separator.
				if (sql.insert(TBL_SOLICITANTE, getContent(colunas)) == -1) {
					throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_SOLICITANTE + "]");
				 }
			}
			
			conexao.commitTransaction();
		} catch (Exception e) {
			throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_SOLICITANTE + " )" + 
								(e.getMessage() != null	? " - " + e.getMessage() : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}
	}	
	
	/**
	 * Verifica se o solicitante existe.
	 * @param context contexto.
	 * @param values informacoes para consistir.
	 * @return true se o registro eh valido, se nao registro retorna erro de inconcistencia.
	 * @throws Exception
	 */	
	@Override
	public boolean consistencia(Context context, String[] values) throws Exception {
		return super.consistencia(context, new String[]{FLD_CODISOLI}, values, R.string.IP_SOLICITANTE);
	}	
	
	/**
	 * Pesquisa o solicitante pelo codigo/PK, nome/descricao, utilizando o filtro conforme 'modo'. 
	 * @param filter campo (coluna).
	 * @param mode modo da pesquisa.
	 * @param order ordem.
	 * @param parameters parâmetros da pesquisa.
	 * @return lista de resultados.
	 * @throws Exception.
	 */
	@Override
	public List<HashMap<String, String>> pesquisa(int filter, int mode, int order, ParametrosPesquisa parameters) throws Exception {
		// The shared code/description search interprets filter, mode and order.
		return pesquisaCodigoDescricao(FLD_CODISOLI, FLD_DESCRICAO, filter, mode, order, parameters);
	}
	
	/**
	 * Recupera a descricao / nome do solicitante.
	 * 
	 * @param codigo codigo.
	 * @return caso sucesso, descricao.
	 */	
	public String getDescricao(String codigo) {
		return super.getDescricao(TBL_SOLICITANTE, new String[] {FLD_CODISOLI}, FLD_DESCRICAO, new String[] {codigo});
	}

	/**
	 * Recupera o nome / desc do solicitante.
	 * @param parameters parâmetros da pesquisa.
	 * @return nome ou vazio.
	 */	
	@Override
	public String getDescricao(ParametrosPesquisa parameters) {
		String pk = parameters.getInfo(R.integer.CAMPO);
		
		// A null CAMPO returns "" without a query, but an empty string is still looked up.
		if (pk != null) {
			return getDescricao(pk);
		}
		
		return "";
	}
}
