package br.com.selsaren.IP.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabCentroDeCusto extends Tabela {

	//NOME RESERVADO PARA A TABELA 
	private static String TBL_CENTRO_CUSTO = "CENTRO_CUSTO"; 
	
	/*
	 * ESTRUTURA DA TABELA
	 * IMPORTANTE SALVAR O CONTEUDO NA EXATA ORDEM DE CRIACAO 
	 */
	private static String FLD_CODIEMPR		= "CODIEMPR";	
	private static String FLD_CODICUST		= "CODICUST";			
	private static String FLD_DESCRICAO		= "DESCRICAO";			
	
	/**
	 * SCRIPT DE CRIACAO DA TABELA NO FORMATO COMPATIVEL COM O SQLITE
	 */
	public static String SCRIPT_CENTRO_CUSTO =
			"CREATE TABLE " + TBL_CENTRO_CUSTO +
			" ( " +
						   FLD_CODIEMPR    +		" INTEGER(5),   " +
						   FLD_CODICUST    +		" VARCHAR2(10), " +
			               FLD_DESCRICAO   + 		" VARCHAR2(40)"   +
			");" ;
	
	
	/**
	 * SCRIPT DE CRIACAO DO INDICE DA TABELA NO FORMATO COMPATIVEL COM O SQLITE
	 */	 		
	public static String SCRIPT_CENTRO_CUSTO_INDEX =
						"CREATE INDEX IF NOT EXISTS IDX_"+
						 TBL_CENTRO_CUSTO             +
						" ON "+
						 TBL_CENTRO_CUSTO             +
						" ("+
						 FLD_CODIEMPR   + " ASC, " +
						     FLD_CODICUST   + " ASC" +
						") ";
	
	//VARIAVEL CRIADA PARA NAO FILTRAR O CODIGO DA EMPRESA, POIS PESQUISAS NAO TECNICAS
	//(DIGITAVEIS) DEVEM SER POSSIVEIS VALIDAR SEM A INFORMACAO DA EMPRESA.
	private final String C_NAO_FILTRA_EMPRESA = "NAO_FILTRA_EMPRESA";	
	
	
	/*
	 * GUARDA O CODIGO DA EMPRESA ACESSADA 
	 */
	public static String CODIEMPR = "0"; 
	
	 
	public TabCentroDeCusto(){
		super(new DBSqlDDL_IP(),TBL_CENTRO_CUSTO,
				new String[] {    FLD_CODIEMPR, FLD_CODICUST,FLD_DESCRICAO}
				);
	}
	
	/**
	 * Atualiza todo o conteudo da tabela
	 * Em caso de erro nenhuma alteracao e mantida
	 * @param data - Dados a serem inseridos na tabela
	 * @throws Exception 
	 */
	@Override
	public void atualizaTabela(Context context, String data) throws Exception {
		
		try {
			
			ContentValues conteudo;
			
			// The delete runs inside the transaction, so the wipe and the reload are committed
			// together. A null, empty or '#'-led payload commits an empty table.
			conexao.startTransaction();
			
			//limpa toda a tabela antes de atualizar o conteudo
			sql.delete(TBL_CENTRO_CUSTO, null, null);

			//verifica se existe dados a serem atualizados ou 
			//se existe algum erro ao recebe-los
			if(data == null 
			|| data.length()==0 
			|| data.charAt(0)=='#')
			{
				conexao.commitTransaction();
				return;
			}
			
			//Variaveis utilizadas na configuracao do registro
			String registro;
			
			
			// Index 0 of data is only tested for '#' above, so parsing starts at 1.
			int i = 1;
			
			//Programa varrera toda a variavel "data", 
			//cada registro sera armazenado em um vetor atraves do metodo "getContent"
			//e posteriormente inserido banco de dados.
		
			//O caractere '#' indica o fim dos dados
			while(true)
			{
				// The loop stops only on a '#' found right after a '@'. If data has no '#' there,
				// indexOf or charAt goes out of range, the exception is rewrapped below, and
				// commitTransaction is never reached.
				if(data.charAt(i) == '#')
				{
					break;
				}
				else
				{
					registro    		= data.substring(i,data.indexOf('@', i));
					i 					= data.indexOf('@',i)+1;
					String[] values 	= new String[3];
				
					// Each record loses its first two characters, then splits on ",^^" and ",*".
					// For example "xx1,^^C10,*Obra" gives {"1", "C10", "Obra"}, filled in the same
					// order as the column list passed to the constructor.
					values[0]			= registro.substring(2,registro.indexOf(",^^"));
					values[1] 			= registro.substring(registro.indexOf(",^^")+3,registro.indexOf(",*"));
					values[2] 			= registro.substring(registro.indexOf(",*")+2);
				
					conteudo = getContent(values);
				  
					//grava registro e verifica se, algum erro ocorreu.
					if(sql.insert(TBL_CENTRO_CUSTO, conteudo) == -1)
					{
						throw new Exception(context.getString(R.string.G_E015) +" [" +TBL_CENTRO_CUSTO+"]");
					}
					
				}//if(data.charAt(i) == '#')
			}//while
			
			conexao.commitTransaction();
		}
		catch(Exception e)
		{
			throw new Exception(context.getString(R.string.G_E027)+"( " +TBL_CENTRO_CUSTO + " )" + (e.getMessage() !=null ?" - " +e.getMessage() : "Desconhecido"));
		}
		finally
		{
			// Runs on every path, including the early return after an empty payload.
			conexao.endTransaction();
		}
		
	}	

	/**
	 * Valida se o registro informado existe
	 * @param keys - Array formatado da seguinte forma:
	 *             - key[0]=Codigo da empresa
	 *             - key[1]=Codigo do Centro de Custo
	 * @return TRUE caso seja validado com sucesso
	 * @throws Exception caso o registro nao exista
	 */
	@Override
	public boolean consistencia(Context context, String[] keys) throws Exception {
		if(keys==null)
		{
			throw new Exception(context.getString(R.string.G_E004)+", "+context.getString(R.string.G_C016));
		}
		
		Cursor cursor 	= null;
		
		try
		{
			
			//Validacao somente pelo Centro de Custo
			if(keys[0] == null)
			{
				
				//monta variavel sql para o where
				String[] sqlKey = new String[1];
				sqlKey[0] = keys[1];
				cursor = sql.query(TBL_CENTRO_CUSTO, null,
						 		   FLD_CODICUST  + " = ?",
						 		   sqlKey,null,null,null
						 		   );	
				
				if(cursor.getCount() <= 0)
				{
					throw new Exception(context.getString(R.string.IP_CCUSTO) +" [" +keys[1] +"] " + context.getString(R.string.G_C019));
				}
			}
			//Validacao por codigo da empresa e Centro de Custo
			else
			{
					
				// keys is bound as given, so it must hold exactly the company and then the cost
				// center, in placeholder order.
				cursor = sql.query(TBL_CENTRO_CUSTO, null,
						 		   FLD_CODIEMPR  + " = ? AND "+
						 		   FLD_CODICUST  + " = ?",
						 		   keys,null,null,null
						 		   );	
			
				if(cursor.getCount() <= 0)
				{
					throw new Exception(context.getString(R.string.IP_CCUSTO) +" [" +keys[0]+ " | "+keys[1] + "] " + context.getString(R.string.G_C019));
				}
				
			}
			
			//Caso o campo empresa estiver em branco pegaremos o codigo da empresa
			//e retornamos em uma variável.
			if(keys[0] == null)
			{
				// Without a company key the company comes from the first matching row. A cost
				// center present under several companies gives whichever row the query returns
				// first, since no order is set.
				cursor.moveToFirst();
				// This static field is shared by all instances. It changes only on a successful
				// validation, because a missing record throws before reaching here.
				CODIEMPR =  cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR));
			}
			//Caso o campo empresa estiver preenchido carregaremos este na variável
			else
			{
				CODIEMPR = keys[0];
			}
		}
		finally
		{
			if(cursor!=null && !cursor.isClosed())	cursor.close();	
			cursor = null;
		}
		
		// Never returns false; a failed check is reported only by an exception.
		return true;
	}


	/**
	 * Pesquisa no banco de dados um registro de acordo com os filtros especificados
	 * @param fieldOrder - Qual campo sera utilizado como filtro para a pesquisa
     *                   - 0 = Codigo do Centro de Custo
     *                   - 2 = Sem filtro de texto
     *                   - demais = Descricao
	 * @param findModo - Modo da pesquisa: 0 = INICIA COM, demais = CONTEM
	 * @param order - Ordem de exibicacao do resultado: 0 = codigo, demais = descricao
	 * @param options - Parametros necessarios para efetuar a pesquisa no banco de dados
	 * @return - LISTA de resultados da pesquisa
	 */
	@Override
	public List<HashMap<String, String>> pesquisa(int fieldOrder, int findModo, int order, ParametrosPesquisa options){
		String orderString;
		String filter   	= null;
		String[] args = null;
		String[] fields = new String[]{FLD_CODICUST, FLD_DESCRICAO};
		
		//verificamos qual campo sera utilizado na ordenacao
		orderString = order == 0 ? fields[0] : fields[1];
		
		// Without options, or with fieldOrder 2, there is no text filter. With no company either,
		// filter stays null and the whole table is returned.
		if (options == null || fieldOrder == 2) {
			if (options != null && options.get().containsKey(R.integer.EMPRESA)) {
				filter = FLD_CODIEMPR + " = ?";
				args = new String[1];
				args[0] = options.get().get(R.integer.EMPRESA);
			}
		} else {
			if (options.get().containsKey(R.integer.EMPRESA)) {
				filter = FLD_CODIEMPR + " = ? AND " + (fieldOrder == 0 ? FLD_CODICUST : FLD_DESCRICAO) + " LIKE ?";

				args    = new String[2];
				args[0] = options.get().get(R.integer.EMPRESA); //codigo da empresa
				// findModo 0 is a prefix match ("AB" becomes "AB%"); any other value matches
				// anywhere ("%AB%").
				args[1] = (findModo != 0)
						?"%"+ options.get().get(R.integer.CAMPO)+"%"
						:options.get().get(R.integer.CAMPO)+"%";
			} else {
				filter = (fieldOrder == 0 ? FLD_CODICUST : FLD_DESCRICAO) + " LIKE ?";
				args    = new String[1];
				args[0] = (findModo != 0)
				?"%"+ options.get().get(R.integer.CAMPO)+"%"
				:options.get().get(R.integer.CAMPO)+"%";
			}
		}
		return configuraLista(sql.query(TBL_CENTRO_CUSTO,fields,filter, args,null,null,orderString));
	}
	
	/**
	 * Retorna a descricao de acordo com o o ID do registro especificado.
	 * @param codigoempresa - ID da Empresa
	 * @param id - ID do Centro de Custo
	 * @return - Retorna a descricao do Centro de Custo
	 */
	public String getDescricao(String codigoempresa, String id) {
		
		ArrayList<String> campos = new ArrayList<String>();
		ArrayList<String> valores = new ArrayList<String>();
		
		//O codigo da empresa so entra no filtro quando informado e diferente de C_NAO_FILTRA_EMPRESA
		if (codigoempresa != null && !codigoempresa.equalsIgnoreCase(C_NAO_FILTRA_EMPRESA)) {
			campos.add(FLD_CODIEMPR);
			valores.add(codigoempresa);
		}
		
		campos.add(FLD_CODICUST);
		valores.add(id);
		
		String[] campoArr = campos.toArray(new String[campos.size()]);  
        String[] valorArr = valores.toArray(new String[valores.size()]);
		return getDescricao(TBL_CENTRO_CUSTO, campoArr, FLD_DESCRICAO, valorArr);
	}
	
	@Override
	public String getDescricao(ParametrosPesquisa options) {
		// An absent or empty CAMPO returns "" without querying.
		String key = options.getInfo(R.integer.CAMPO);
		
		if (key != null && key.length() != 0)
		{
			//string que armazenara o codigo da empresa, para que em caso de estar
			//em branco a pesquisa desconsidere o filtro da empresa
			String codEmp = C_NAO_FILTRA_EMPRESA;
			
			if (options.get().containsKey(R.integer.EMPRESA)) {
				codEmp = options.get().get(R.integer.EMPRESA);
	        }
			
			return this.getDescricao(codEmp, key);
		}
		
		return "";
	}
}
