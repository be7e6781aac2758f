package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.PontoMaterial;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Links supply points to materials by material type. atualizaTabela replaces every row, and the
 * searches filter materials by point, type and optionally by lubricant.
 */
public class TabPontoMaterial extends Tabela {
	private static String TBL_PONTO_MATERIAL = "PONTO_MATERIAL";	
	
	// Campos da tabela PONTO_MATERIAL
	private static String FLD_CODIPOAB       = "CODIPOAB";
	private static String FLD_TIPO_MATERIAL  = "TIPO_MATERIAL";
	private static String FLD_CODIMATE       = "CODIMATE";
	
	// Create da table
	public static String SCRIPT_PONTO_MATERIAL = "CREATE TABLE " + TBL_PONTO_MATERIAL + "( " +
			FLD_TIPO_MATERIAL + " INTEGER(1), " + FLD_CODIPOAB + " INTEGER(5), " + 
			FLD_CODIMATE + " INTEGER(6));";
		
	/**
	 * The index leads with CODIPOAB, the column every lookup here filters on.
	 */
	public static String SCRIPT_PONTO_MATERIAL_INDEX =
			"CREATE INDEX IF NOT EXISTS IDX_" + TBL_PONTO_MATERIAL + 
			" ON " + TBL_PONTO_MATERIAL + " (" + FLD_CODIPOAB + " ASC, " + 
			FLD_TIPO_MATERIAL + " ASC, " + FLD_CODIMATE + " ASC) ";	

	public TabPontoMaterial() {
		// The column order must match colunas in atualizaTabela: type, point, material.
		super(new DBSqlDDL_IP(), TBL_PONTO_MATERIAL, new String[]{FLD_TIPO_MATERIAL, FLD_CODIPOAB, FLD_CODIMATE});
	}
	
	/**
	 * Atualiza a tabela PONTO_MATERIAL, recebendo o conteudo e transacionando os dados.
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
			sql.delete(TBL_PONTO_MATERIAL, null, null);
			
			// Caso nulo, nao possui nenhum registro para atualizar
			// Caso tenha retornado msg, nao possui registro para atualizar, precisa marcar tbl ok.
			if ((conteudo == null) || (conteudo.isEmpty() || (conteudo.charAt(0) == '#'))) {
				conexao.commitTransaction();
				return;
			}
			
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			List<PontoMaterial> lista = null;
			lista = gson.fromJson(conteudo, new TypeToken<ArrayList<PontoMaterial>>() {}.getType());
			if (lista == null || lista.isEmpty()) {
				conexao.commitTransaction();
				return;
			}
			
			for (PontoMaterial it : lista) {
				if (it == null) {
					continue;
				}
				
				 colunas = new String[3];
				 colunas[0] = it.getIndicador();
				 colunas[1] = it.getPonto();
				 colunas[2] = it.getMaterial();
				
				// A failed insert skips commitTransaction, and the exception is rewrapped below
				// with the table name.
				if (sql.insert(TBL_PONTO_MATERIAL, getContent(colunas)) == -1) {
					throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_PONTO_MATERIAL + "]");
				 }
			}
			
			conexao.commitTransaction();
		} catch (Exception e) {
			throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_PONTO_MATERIAL + " )" + 
								(e.getMessage() != null	? " - " + e.getMessage() : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}
	}

	/**
	 * Verifica se existe o ponto_material.
	 * @param context
	 * @param ponto
	 * @param material
	 * @return true - se existir.
	 * @throws Exception
	 */
	public boolean consistencia(Context context, String ponto, String material) throws Exception {
		// A null type makes the check match on point and material only.
		return consistencia(context, new String[] { ponto, null, material });
	}

	/**
	 * Verifica se o material esta associado ao ponto.
	 * @param context contexto.
	 * @param values informacoes para consistir.
	 * @return true se existir, se nao retorna erro de inconcistencia.
	 * @throws Exception
	 */	
	@Override
	public boolean consistencia(Context context, String[] values) throws Exception {
		// values must hold the point, type and material at indexes 0, 1 and 2.
		if (values == null) {
			throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
		}
														
		String ponto           = values[0];
		String tipoMaterial    = values[1];
		String material        = values[2];
			
		StringBuilder sb = new StringBuilder();
		String[] selectionArgs = null;
		
		// A null or blank type drops the TIPO_MATERIAL condition.
		if (tipoMaterial == null || tipoMaterial.trim().length() == 0) {
			sb.append(FLD_CODIPOAB).append(" = ? AND ");
			sb.append(FLD_CODIMATE).append(" = ? ");

			selectionArgs = new String[] { ponto, material };
		} else {
			sb.append(FLD_CODIPOAB).append(" = ? AND ");
			sb.append(FLD_TIPO_MATERIAL).append(" = ? AND ");
			sb.append(FLD_CODIMATE).append(" = ? ");

			selectionArgs = new String[] { ponto, tipoMaterial, material };
		}
			
		Cursor cursor = null;
		
		try {
			cursor = sql.query(TBL_PONTO_MATERIAL, null, sb.toString(), selectionArgs, null, null, null);
			
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return true;
				} else {
					// The message names the point, values[0], not the material.
					throw new Exception(context.getString(R.string.CONSISTE_MATER_PONTO).replace("@INFO@", values[0]));
				}
			}
		} finally {						
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		// Reached only when the query returned no cursor.
		return true;
	}
	
	/**
	 * Pesquisa o material de acordo com o ponto de abastecimento e com o tipo de material. 
	 * @param field campo (coluna).
	 * @param mode modo da pesquisa.
	 * @param order ordem.
	 * @param parameters parâmetros da pesquisa.
	 * @return lista de resultados.
	 */
	@Override
	public List<HashMap<String, String>> pesquisa(int field, int mode, int order, ParametrosPesquisa parameters) {
		// Primeiro verifica se informou o tipo de material.
		String checkTypeMaterial = parameters.getInfo(R.integer.TIPOMATERIAL);
		
		// Se nao informou o tipo do material, entao pesquisa o material da forma tradicional.
		if (checkTypeMaterial == null) {					
			// Without TIPOMATERIAL the plain search runs. Neither search uses field or mode.
			return pesquisaMatePoab(order, parameters);
		}
						
		// Filtra pelo implemento, compartimento e ainda nivel de lubrificante.
		boolean checkLubr = false;
		
		try {
			// A missing parameter, an error, or a null value (whose equals call throws into the
			// catch) leaves the lubricant filter off.
			checkLubr = (ParametrosIP.getInstance().getParam(TabParametro.FLD_INFORMA_COMP).equals("1"));
		} catch(Exception e) {
			// Sem o parametro, nao filtra pelo lubrificante.
		}
		
		// The lubricant filter needs both INFORMA_COMP "1" and TIPO_FILTRO_LUBR 1.
		if (checkLubr && ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_TIPO_FILTRO_LUBR) == 1) {
			return pesquisaMatePoabMode(order, parameters);
		} else {
			return pesquisaMatePoab(order, parameters);
		}
	}
			
	/**
	 * Realiza a pesquisa da descricao ou codigo do material de acordo com o ponto de
	 * abastecimento e tipo do material.
	 * @param order ordem da pesquisa.
	 * @param parameters map com os argumentos de pesquisa. 
	 * @return lista de descricoes ou null se o ponto nao foi informado.
	 */
	private List<HashMap<String, String>> pesquisaMatePoab(int order, ParametrosPesquisa parameters) {
		// Returns null, not an empty list, when no point is given.
		if (parameters == null || !parameters.get().containsKey(R.integer.PONTO)) {
			return null;
		}
		
		// Declaracoes.
		String codipoabCu         = TBL_PONTO_MATERIAL + "." + FLD_CODIPOAB;
		String tipoMaterialCodigo = TBL_PONTO_MATERIAL + "." + FLD_TIPO_MATERIAL;
		String codimateCu         = TBL_PONTO_MATERIAL + "." + FLD_CODIMATE;

		// Colunas de retorno.
		String[] returnColumns = new String[] { TabMaterial.TBL_MATERIAL + "." + TabMaterial.FLD_CODIMATE,
												TabMaterial.TBL_MATERIAL + "." + TabMaterial.FLD_DESCRICAO };

		// Ordenacao.
		String orderBy = order == 0 ? TabMaterial.TBL_MATERIAL + "." + TabMaterial.FLD_CODIMATE : TabMaterial.TBL_MATERIAL + "."	+ TabMaterial.FLD_DESCRICAO;

		// Tabelas
		String tables = TBL_PONTO_MATERIAL + ", " + TabMaterial.TBL_MATERIAL;

		StringBuilder where = new StringBuilder();
		where.append(TabMaterial.TBL_MATERIAL + "." + TabMaterial.FLD_CODIMATE).append(" = ").append(codimateCu);

		String[] selectionArgs = null;
		int p = 0;
		String materiais = null;

		if (parameters.get().containsKey(R.integer.MATERIAIS)) {
			materiais = parameters.get().get(R.integer.MATERIAIS);
			// MATERIAIS is removed from the caller's parameters before selectionArgs is sized, so
			// it takes no slot of its own. A second call with the same object no longer sees it.
			parameters.removeParametro(R.integer.MATERIAIS);
		}

		String[] listaMateriais = new String[0];

		if (materiais != null && materiais.length() > 0) {
			listaMateriais = separaMateriais(materiais);
		}

		// One slot per remaining parameter plus one per material: PONTO, TIPOMATERIAL and CAMPO
		// with "(10,20)" give 3 + 2 = 5. The placeholders below must be appended in the same order
		// as their slots are filled.
		selectionArgs = new String[parameters.size() + listaMateriais.length];

		// Ponto de abastecimento.
		where.append(" AND ").append(codipoabCu).append(" = ?");
		selectionArgs[p++] = parameters.get().get(R.integer.PONTO);

		// Tipo de material.
		if (parameters.get().containsKey(R.integer.TIPOMATERIAL)) {
			where.append(" AND ").append(tipoMaterialCodigo).append(" = ?");
			selectionArgs[p++] = parameters.get().get(R.integer.TIPOMATERIAL);
		}

		// Materiais.
		if (materiais != null && materiais.length() > 0) {
			where.append(" AND ").append(codimateCu);
			where.append(" IN (");

			for (int i = 0; i < listaMateriais.length; i++) {
				where.append(i == 0 ? "?" : ", ?");
				selectionArgs[p++] = listaMateriais[i];
			}

			where.append(")");
		}

		// Material
		if (parameters.get().containsKey(R.integer.CAMPO)) {
			where.append(" AND ").append(codimateCu);
			where.append(" = ?");

			selectionArgs[p++] = parameters.get().get(R.integer.CAMPO);
		}

		// Realiza a pesquisa.
		Cursor cursor = sql.query(true, tables, returnColumns, where.toString(),
								 selectionArgs, null, null, orderBy);

		// Configura o retorno.
		return configuraLista(cursor);
	}

	/**
	 * Separa a lista de materiais no formato "(a,b,c)" em seus itens.
	 * @param materiais lista de materiais.
	 * @return itens da lista.
	 */
	private static String[] separaMateriais(String materiais) {
		// "( 10, 20 ,30)" gives "10", "20", "30", while "()" or "( )" gives an empty array. Each
		// item becomes its own bind argument.
		String lista = materiais.trim();

		if (lista.startsWith("(")) {
			lista = lista.substring(1);
		}

		if (lista.endsWith(")")) {
			lista = lista.substring(0, lista.length() - 1);
		}

		if (lista.trim().isEmpty()) {
			return new String[0];
		}

		String[] itens = lista.split(",");

		for (int i = 0; i < itens.length; i++) {
			itens[i] = itens[i].trim();
		}

		return itens;
	}

	/**
	 * Recupera o material associado ao ponto de abastecimento, tipo de material e ainda filtra
	 * pelo nivel do lubrificante do compartimento.
	 * @param order ordem.
	 * @param parameters parametros de pesquisa.
	 * @return lista de materiais.
	 */
	private List<HashMap<String, String>> pesquisaMatePoabMode(int order, ParametrosPesquisa parameters) {
		// Verifica se contem os parametros nessecarios para a pesquisa.
		if (!parameters.get().containsKey(R.integer.IMPLEMENTO) || !parameters.get().containsKey(R.integer.COMPARTIMENTO)) {
			// IMPLEMENTO and COMPARTIMENTO are both required; without them this returns null.
			return null;
		}
						
		// Busca pelo implemento.
		String empresa     = parameters.getInfo(R.integer.EMPRESA);
		String implemento  = parameters.getInfo(R.integer.IMPLEMENTO);
		
		TabImplemento.ImplementoAux imple = new TabImplemento().recuperaRegistro(empresa, implemento);
		
		if (imple == null) {
			return null;
		}
		
		// Recupera o nivel do lubrificante.
		String compar = parameters.getInfo(R.integer.COMPARTIMENTO);		
		String lubr;
		ArrayList<String> lubrEqui; 
		
		try {
			// The lubricant comes from the implement's model and the compartment. Any failure here
			// returns null instead of searching unfiltered.
			lubr      = String.valueOf((new TabModeloCompartimento().getLubrificante(String.valueOf(imple.modelo), compar)));
			lubrEqui  = new TabLubrEquivalente().getLubrificantesEquivalentes(lubr);
		} catch (Exception e) {
			return null;
		}
						
		// Without equivalents the lubricant itself is used. The list is then never empty, so
		// deleteCharAt(0) below always has a leading comma to drop.
		if (lubrEqui.size() == 0) {
			lubrEqui.add(lubr);
		}
					
		// Monta a lista separada por virgula para a clausula IN da pesquisa.			
		StringBuilder sbImpl = new StringBuilder();
		
		for (String it : lubrEqui) {			
			// ["A", "B"] builds ",A,B", which is trimmed to "A,B" and passed on as "(A,B)".
			sbImpl.append(',').append(it);
		}
			
		sbImpl.deleteCharAt(0);

		// These keys are removed so they do not count in parameters.size() when pesquisaMatePoab
		// sizes its argument array. This also changes the caller's object.
		parameters.removeParametro(R.integer.EMPRESA);
		parameters.removeParametro(R.integer.IMPLEMENTO);
		parameters.removeParametro(R.integer.COMPARTIMENTO);
		parameters.addParametro(R.integer.MATERIAIS, "(" + sbImpl.toString() + ")");
		
		return pesquisaMatePoab(order, parameters);
	}
	
	/**
	 * Recupera a descricao do material associado ao ponto.
	 * @param pesquisa objeto com os dados para filtrar.
	 * @return retorna a desc do material ou vazia.
	 */	
	@Override
	public String getDescricao(ParametrosPesquisa pesquisa) {
		// Primeiro verifica o tipo de material informado.
		String checkTypeMaterial = pesquisa.getInfo(R.integer.TIPOMATERIAL);
		
		// Se o tipo do material veio vazio, exige implemento e compartimento quando filtra pelo lubrificante.
		if (checkTypeMaterial != null && checkTypeMaterial.length() == 0) {
			// Filtra pelo implemento, compartimento e ainda nivel de lubrificante.
			boolean checkLubr = false;
			
			try {
				checkLubr = (ParametrosIP.getInstance().getParam(TabParametro.FLD_INFORMA_COMP).equals("1"));
			} catch (Exception e) {
				// Sem o parametro, nao filtra pelo lubrificante.
			}
	
			// Reached only for an empty TIPOMATERIAL, not a null one. With the lubricant filter
			// on, a missing implement or compartment gives "" without a search.
			if (checkLubr && ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_TIPO_FILTRO_LUBR) == 1) {
				String implemento = pesquisa.getInfo(R.integer.IMPLEMENTO);
				String compar     = pesquisa.getInfo(R.integer.COMPARTIMENTO);

				if (implemento == null || implemento.length() == 0 || compar == null || compar.length() == 0) {
					return "";
				}
			}
		}			
								
		String pk    = pesquisa.getInfo(R.integer.PONTO);
		String codi  = pesquisa.getInfo(R.integer.CAMPO);
		
		if (pk != null && pk.length() != 0 && codi != null && codi.length() != 0) {
			// The searches ignore field and mode. Order 0 sorts by material code, and the first
			// row's DESCRICAO is returned. The search may remove keys from pesquisa.
			List<HashMap<String, String>> listMap = pesquisa(-1, -1, 0, pesquisa);
			
			if (listMap != null && listMap.size() != 0) {
				return listMap.get(0).get("DESCRICAO");
			}
		}
		
		return "";
	}
}
