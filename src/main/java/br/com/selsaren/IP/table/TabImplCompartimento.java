package br.com.selsaren.IP.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabImplCompartimento extends Tabela{

	/**
	 * Tabela IMPLEMENTO_COMPARTIMENTO
	 */
	
	//NOME RESERVADO PARA A TABELA 
	private static String TBL_IMPLEMENTO_COMPARTIMENTO = "IMPLEMENTO_COMPARTIMENTO"; 
	
	/*
	 * ESTRUTURA DA TABELA
	 * IMPORTANTE SALVAR O CONTEUDO NA EXATA ORDEM DE CRIACAO 
	 */
	private static String FLD_CODIEMPR		= "CODIEMPR";	
	private static String FLD_CODIIMPL		= "CODIIMPL";			
	private static String FLD_CODICOMP 		= "CODICOMP";
	private static String FLD_CAPACIDADE    = "CAPACIDADE";
	


	
	/**
	 * SCRIPT DE CRIACAO DA TABELA NO FORMATO COMPATIVEL COM O SQLITE
	 */
	public static String SCRIPT_IMPLEMENTO_COMPARTIMENTO =
			"CREATE TABLE " + TBL_IMPLEMENTO_COMPARTIMENTO +
			"( " +
						   FLD_CODIEMPR    	 +		" INTEGER(5),  " +
						   FLD_CODIIMPL    	 +		" INTEGER(10), " +
						   FLD_CODICOMP 	 +  	" INTEGER(5),  " +
						   FLD_CAPACIDADE    +  	" VARCHAR2(10)"  	+
			");" ;
	
	
	/**
	 * SCRIPT DE CRIACAO DO INDICE DA TABELA NO FORMATO COMPATIVEL COM O SQLITE
	 */	 		
	public static String SCRIPT_IMPLEMENTO_COMPARTIMENTO_INDEX =
						"CREATE INDEX IF NOT EXISTS IDX_"+
						 TBL_IMPLEMENTO_COMPARTIMENTO 	+
						" ON "+
						 TBL_IMPLEMENTO_COMPARTIMENTO 	+
						" ("+
						     FLD_CODIEMPR    + " ASC, " +
						     FLD_CODIIMPL    + " ASC, " +
						     FLD_CODICOMP    + " ASC" +
						") ";
	
	
	public TabImplCompartimento(){
		super(new DBSqlDDL_IP(),TBL_IMPLEMENTO_COMPARTIMENTO,
				new String[] {    FLD_CODIEMPR, FLD_CODIIMPL,FLD_CODICOMP,FLD_CAPACIDADE}
				);
	}
	
	
	/**
	 * Atualiza todo o conteudo da tabela
	 * Em caso de erro nenhuma alteracao e mantida
	 * @param data - Dados a serem inseridos na tabela
	 * @throws Exception 
	 */
	@Override
	public void atualizaTabela(Context context, String data) throws Exception
	{
		try {
			
			ContentValues conteudo;
			
			// The delete runs inside the transaction, so the wipe and the reload are committed
			// together. A null, empty or '#'-led payload commits an empty table.
			conexao.startTransaction();
						
			//limpa toda a tabela antes de atualizar o conteudo
			sql.delete(TBL_IMPLEMENTO_COMPARTIMENTO, null, null);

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
			String registro = null;
			//empresa e implemento sao mantidos entre os compartimentos do mesmo registro
			String[] values = new String[4];
			// Unlike the cost center payload, parsing starts at index 0; the record's own first
			// character is dropped by substring(1, ...) instead.
			int i = 0,n = 0;
			
			//Programa varrera toda a variavel "data", 
			//cada registro sera armazenado em um vetor atraves do metodo "getContent"
			//e posteriormente inserido banco de dados.
		

			//O caractere '#' indica o fim dos dados
			while(true)
			{
				// '#' is tested only between records. While n is nonzero, i already points past
				// the current record's '@' and may sit on '#'.
				if(data.charAt(i) == '#' && n == 0)
				{
					break;
				}
				else
				{
					// n is 0 between records and otherwise marks the start of the next compartment
					// inside registro (always at least 4). This lets the company and implement in
					// values[0] and values[1] carry over to every pair of the record.
					if(n== 0)//se n for igual 0 inicia um novo registro, caso contrario
					{ 		 //continua no proximo compartimento do registro atual
						registro    = data.substring(i,data.indexOf('@', i));
						i 			= data.indexOf('@',i)+1;			
				
						// A record holds one company and one implement followed by one or more
						// compartment/capacity pairs, each pair led by ",^^^". The record's first
						// character is skipped. For "x1,^^7,^^^3,1500,^^^4,800" this yields the
						// rows {1,7,3,1500} and {1,7,4,800}.
						values[0]	= registro.substring(1,registro.indexOf(",^^"));
						values[1] 	= registro.substring(registro.indexOf(",^^")+3,registro.indexOf(",^^^"));
						n			= registro.indexOf(",^^^")+4; //n ponteiro de inicio
					}
					
				    values[2] 			= registro.substring(n,registro.indexOf(',',n));


				    int pos				= registro.indexOf(',',n)+1;

				    // Another ",^^^" after the capacity means more compartments follow in this
				    // record.
				    if(registro.indexOf(",^^^",pos) > -1)
				    {
				    	values[3] 		= registro.substring(pos, 
					    							 		 registro.indexOf(",^^^",pos));
				    	n				= registro.indexOf(",^^^",pos)+4;
				    }
				    else
				    {
				    	values[3] 		= registro.substring(pos);
				    	// Setting n to 0 makes the next pass read a new '@'-terminated record.
				    	n				= 0;
				    }
				  
				    conteudo = getContent(values);
					  
				   //grava registro e verifica se, algum erro ocorreu.
				   if(sql.insert(TBL_IMPLEMENTO_COMPARTIMENTO, conteudo) == -1)
					{
						throw new Exception(context.getString(R.string.G_E015) +" [" +TBL_IMPLEMENTO_COMPARTIMENTO+"]");
					}
					
				}//if(data.charAt(i) == '#')
			}//while
			
			conexao.commitTransaction();
		}
		catch(Exception e)
		{
			throw new Exception(context.getString(R.string.G_E027)+"( " +TBL_IMPLEMENTO_COMPARTIMENTO + " )" + (e.getMessage() !=null ?" - " +e.getMessage() : "Desconhecido"));
		}
		finally
		{
			conexao.endTransaction();
		}
		
	}
	
	/**
	 * Valida os campos passados da tabela
	 * @param keys - Indices utilizados na validacao na ordem abaixo
	 *        key[0]=Empresa;
	 *        key[1]=Implemento;
	 *        key[2]=Compartimento.
	 * @throws Exception 
	 */
	@Override
	public boolean consistencia(Context context, String[] keys) throws Exception
	{
		
		if(keys==null)
		{
			throw new Exception(context.getString(R.string.G_E004)+", "+context.getString(R.string.G_C016));
		}
		
		Cursor cursor 	= null;
		boolean result 	= false;
		
		try
		{
			// keys is bound as given, so it must hold the company, implement and compartment in
			// that order.
			cursor= sql.query(TBL_IMPLEMENTO_COMPARTIMENTO, null,
					 		   FLD_CODIEMPR + " = ? AND "+
					 		   FLD_CODIIMPL + " = ? AND "+
					 		   FLD_CODICOMP + " = ? ",
					 		   keys,null,null,null
					 		   );
	
			
			if(cursor.getCount() <= 0)
			{
				throw new Exception(context.getString(R.string.CONSISTE_IMPL_COMP) +" [" +keys[0]+ " - "+keys[1] + "]");
			}
			
	
			result = true;
		}
		finally
		{
			if(cursor!=null && !cursor.isClosed())	cursor.close();	
			cursor = null;
		}
		// Only ever true; a missing record throws instead.
		return result;
		
	}
	
	/**
	 * Pesquisa no banco de dados um registro de acordo com os filtros especificados
	 * @param fieldOrder - Qual campo sera utilizado como filtro para a pesquisa
	 * @param findModo - Modo da pesquisa: CONTEM ou INICIA COM
	 * @param order - Ordem de exibicacao do resultado: 0 = codigo, demais = descricao
	 * @param options - Parametros necessarios para efetuar a pesquisa no banco de dados
	 * @return - LISTA de resultados da pesquisa
	 */
	@Override
	public List<HashMap<String, String>> pesquisa(int fieldOrder, int findModo, int order, ParametrosPesquisa options)
	{
		
		String orderString, filter	= "";
		String[] fields, args		= null;

		
		// Without IMPLEMENTO in options this returns null, not an empty list.
		if (options != null && options.get().containsKey(R.integer.IMPLEMENTO)) {
			
			String codIemp  = TBL_IMPLEMENTO_COMPARTIMENTO+"."+FLD_CODIEMPR;
			String codIImp  = TBL_IMPLEMENTO_COMPARTIMENTO+"."+FLD_CODIIMPL;
			String codIcomp = TBL_IMPLEMENTO_COMPARTIMENTO+"."+FLD_CODICOMP;
			
			String codEcomp =  TabCompartimento.TBL_COMPARTIMENTO+"."+TabCompartimento.FLD_CODICOMP;
			String descEcomp = TabCompartimento.TBL_COMPARTIMENTO+"."+TabCompartimento.FLD_DESCRICAO;
			
			String tables    = TBL_IMPLEMENTO_COMPARTIMENTO +", "+TabCompartimento.TBL_COMPARTIMENTO;
			//colunas retornadas: codigo e descricao do compartimento
			fields = new String[2];
			fields[0] = codEcomp;
			fields[1] = descEcomp;
			
			StringBuilder sqlFilter = new StringBuilder();
			// The comma table list plus this condition joins each implement compartment to its
			// compartment row by compartment code.
			sqlFilter.append(codIcomp);
			sqlFilter.append(" = ");
			sqlFilter.append(codEcomp);
			
			args = new String[options.size()];
			
			int index = 0;
			
			//Coloca o filtro da empresa caso esteja nos parametros
			if (options.get().containsKey(R.integer.EMPRESA)) {
				sqlFilter.append(" AND ");
				sqlFilter.append(codIemp);
				sqlFilter.append(" = ?");
				args[index] = options.get().get(R.integer.EMPRESA);
				// With a company filter the implement value goes in slot 1, otherwise in slot 0,
				// matching placeholder order.
				index = 1;
			}
			
			//Coloca filtro do codigo do implemento
			sqlFilter.append(" AND ");
			sqlFilter.append(codIImp);
			sqlFilter.append(" = ?");
			args[index] = options.get().get(R.integer.IMPLEMENTO);
			index++;
			
			//Caso o codigo do CAMPO esteja nos parametros.
			if (options.get().containsKey(R.integer.CAMPO)) {
				sqlFilter.append(" AND ");
				sqlFilter.append(codIcomp);
				sqlFilter.append(" = ?");
				args[index] = options.get().get(R.integer.CAMPO);
			}

			filter = sqlFilter.toString();
			
			//Ordenacao
			orderString =  order == 0 ? codEcomp : descEcomp;
			
			// distinct drops duplicate rows produced by the join.
			return configuraLista(sql.query(true,tables,fields, filter, args,null,null,orderString));
		}
		
		return null;
	}
	
	
	/**
	 * Returns the stored capacity text, parsed as a double, for keys {company, implement,
	 * compartment}. No matching row throws, and with several rows the first is used. A stored
	 * value that is not a number makes parseDouble throw NumberFormatException.
	 */
	public double getCapacidade(Context context, String[] keys) throws Exception
	{
		
		if(keys==null)
		{
			throw new Exception(context.getString(R.string.G_E004)+", "+context.getString(R.string.G_C016));
		}
		
		Cursor cursor 	 = null;
		double capacidade = 0;
		
		try
		{
			cursor= sql.query(TBL_IMPLEMENTO_COMPARTIMENTO, null,
					 		   FLD_CODIEMPR + " = ? AND "+
					 		   FLD_CODIIMPL + " = ? AND "+
					 		   FLD_CODICOMP + " = ? ",
					 		   keys,null,null,null
					 		   );
	
			
			if(cursor.getCount() <= 0)
			{
				throw new Exception(context.getString(R.string.IP_COMPARTIMENTO) + " " + context.getString(R.string.G_C019));
			}
			
			cursor.moveToFirst();
			
			capacidade = Double.parseDouble(cursor.getString(cursor.getColumnIndex(FLD_CAPACIDADE)));
			

		}
		finally
		{
			if(cursor!=null && !cursor.isClosed())	cursor.close();	
			cursor = null;
		}
		return capacidade;
		
	}
	
	/**
	 * Retorna a descricao do compartimento informado nos parametros.
	 * @param options - Parametros com o implemento e o compartimento (CAMPO)
	 * @return - String com a descricao do compartimento
	 */
	@Override
	public String getDescricao(ParametrosPesquisa options) {
		String codimplem = options.getInfo(R.integer.IMPLEMENTO);
		String codComparti = options.getInfo(R.integer.CAMPO);
		
		// Both implement and compartment must be non-empty; otherwise "" is returned without a
		// query.
		if (codimplem != null &&  codimplem.length() != 0 && codComparti != null &&  codComparti.length() != 0) {
			// pesquisa ignores fieldOrder and findModo, so -1 is passed for both. Order 0 sorts by
			// compartment code, and the first row's description is returned.
			List<HashMap<String, String>> list = pesquisa(-1,-1,0,options);
			
			if ((list != null) && (list.size() != 0)){ 
				
				return list.get(0).get("DESCRICAO");
			}
		}
		return "";
	}

}
