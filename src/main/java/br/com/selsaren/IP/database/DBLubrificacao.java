/*
 * Stores lubrication forms in the LUBRIFICACAO table and supplies them to the query, detail,
 * transmission, GPS map and print screens. When a form is saved, getContentValues builds the row
 * from the form fields, the login session, default parameters and the location fix. It keeps each
 * new start time after the previous save through static fields that all instances share.
 * recuperaRegistroTransmissao writes records in a fixed field order, and getConsultaBT reads
 * string arrays back by matching positions. Lookup tables turn stored codes into
 * code-and-description text, and item rows come from LUBRIFICACAO_ITEM, linked to their header by
 * DOCUMENTO.
 */
package br.com.selsaren.IP.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.Versao;
import br.com.selsaren.IP.cadastro.ImpressaoIP;
import br.com.selsaren.IP.model.FichaLubrificacao;
import br.com.selsaren.IP.model.FiltroConsultaMaterialAplicado;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabCausaManutencao;
import br.com.selsaren.IP.table.TabCentroDeCusto;
import br.com.selsaren.IP.table.TabCompartimento;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabExecutor;
import br.com.selsaren.IP.table.TabImplOperLocal;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabLocalTrabalho;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.IP.table.TabMotorista;
import br.com.selsaren.IP.table.TabOperacao;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabSolicitante;
import br.com.selsaren.IP.table.TabTurno;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosDetalheConsulta;
import br.com.selsaren.gui.consulta.DadosFotoConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.gui.consulta.ListaConsulta;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.util.DataHora;
import br.com.selsaren.util.Decimal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Plays two roles. As a DBTab it writes and reads the header rows of lubrication forms, and as a
 * DBConsulta it supplies the labels, filters, detail lines, menus and map markers used to list
 * them. Item rows are reached through DBLubrificacaoItem or by naming LUBRIFICACAO_ITEM directly
 * in SQL.
 */
public class DBLubrificacao extends DBTab implements DBConsulta {

	/**
	 * DOCUMENTO autoincrements and is the key that the item table and every join here use. Dates
	 * and times are stored twice: as separate text pairs (DATAI/HORAI, DATAF/HORAF) and as
	 * DATETIME values, which getCursorConsultaMaterial uses for range tests. The inherited GPS
	 * column definitions are appended last.
	 */
	static final String SCRIPT_DB_LUBRIFICACAO = "CREATE TABLE LUBRIFICACAO ( " +
    		"DOCUMENTO 	INTEGER PRIMARY KEY AUTOINCREMENT, " +
		    "COLETOR 		INTEGER(5),  " +
		    "DATAI 			VARCHAR2(10), " +
		    "HORAI 			VARCHAR2(10), " +
		    "DATAF 			VARCHAR2(10), " +
		    "HORAF 			VARCHAR2(10), " +
		    "CODIEMPR 		INTEGER(5),  " +
		    "NUMEEQUI 			VARCHAR2(10), " +
		    "MEDICAO 		VARCHAR2(10), " +
		    "CODIEMPR_CUST 	INTEGER(5),  " +
		    "CODICUST 		VARCHAR2(10), " +
		    "CODIMOTO 		INTEGER(5),  " +
		    "CODILOTR 		INTEGER(6),  " +
		    "CODIOPER 		INTEGER(5),  " +
		    "CODIEXEC 		INTEGER(10), " +
		    "CODIPOAB 		INTEGER(5),  " +
		    "NF 			INTEGER(10), " +
		    "VALOR_NF 		VARCHAR2(15)," +
		    "CODITURN 		INTEGER(5),  " +
		    "CODIUSUA 		INTEGER(10), " +
		    "CODISOLI 		INTEGER(10), " +
		    "DATAHORA_I 	DATETIME,  " +
		    "DATAHORA_F 	DATETIME,  " +
		    DEFINICAO_COLUNAS_GPS + " ); ";
	
	/**
	 * Table name shared by the DDL, the ALTER scripts and every query built in this class.
	 */
	public static final String DB_LUBRIFICACAO 					= "LUBRIFICACAO";
	
	// Documento
	public static final String FLD_DOCUMENTO 					= "DOCUMENTO";
	public static final String FLD_DATAI 						= "DATAI";
	public static final String FLD_HORAI 						= "HORAI";
	public static final String FLD_DATAF 						= "DATAF";
	public static final String FLD_HORAF 						= "HORAF";
	public static final String FLD_CODIEMPR 					= "CODIEMPR";
	/**
	 * The constant's name refers to the implement, but its value is the column NUMEEQUI. Every
	 * read and write in this class goes through the constant, so code and column stay in step.
	 */
	public static final String FLD_CODIIMPL 					= "NUMEEQUI";
	public static final String FLD_MEDICAO 						= "MEDICAO";
	public static final String FLD_CODIEMPR_CUST 				= "CODIEMPR_CUST";
	public static final String FLD_CODICUST 					= "CODICUST";
	public static final String FLD_CODIMOTO 					= "CODIMOTO";
	public static final String FLD_CODILOTR						= "CODILOTR";
	public static final String FLD_CODIOPER						= "CODIOPER";
	public static final String FLD_CODIEXEC 					= "CODIEXEC";
	public static final String FLD_CODIPOAB 					= "CODIPOAB";
	public static final String FLD_NF 							= "NF";
	public static final String FLD_VALOR_NF 					= "VALOR_NF";
	public static final String FLD_CODITURN 					= "CODITURN";
	public static final String FLD_CODIUSUA 					= "CODIUSUA";
	public static final String FLD_COLETOR						= "COLETOR";
	public static final String FLD_CODISOLI						= "CODISOLI";
	public static final String FLD_DATAHORA_I 					= "DATAHORA_I";
	public static final String FLD_DATAHORA_F 					= "DATAHORA_F";
	
	/**
	 * Adds the DATETIME columns to an existing LUBRIFICACAO table that lacks them, so range
	 * queries on DATAHORA_I can run there too.
	 */
	public static final String SCRIPT_DB_LUBRIFICACAO_ADD_COLUMN_FLD_DATAHORA_I = "ALTER TABLE " + DB_LUBRIFICACAO + " ADD " + FLD_DATAHORA_I + " DATETIME";
	public static final String SCRIPT_DB_LUBRIFICACAO_ADD_COLUMN_FLD_DATAHORA_F = "ALTER TABLE " + DB_LUBRIFICACAO + " ADD " + FLD_DATAHORA_F + " DATETIME";
	
	/**
	 * Column list handed to DBTab. It names each column of the DDL above plus the six GPS fields,
	 * so a column added to the table must also be added here.
	 */
	public static final String COLUNAS[] =
	{
	 // Documento
	 FLD_DOCUMENTO, 
	 FLD_COLETOR, FLD_DATAI, FLD_HORAI, FLD_DATAF, FLD_HORAF,  
	 FLD_CODIEMPR, FLD_CODIIMPL, FLD_MEDICAO, FLD_CODIEMPR_CUST,  
	 FLD_CODICUST, FLD_CODIMOTO, FLD_CODILOTR, FLD_CODIOPER,  
	 FLD_CODIEXEC, FLD_CODIPOAB, FLD_NF, FLD_VALOR_NF,  
	 FLD_CODITURN, FLD_CODISOLI, FLD_CODIUSUA, FLD_DATAHORA_I, 
	 FLD_DATAHORA_F, 
	 FLD_GPS_DATA, FLD_GPS_HORA, FLD_GPS_PRECISAO, FLD_GPS_PROVEDOR,
	 FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE};
	
    // Data e Hora da ultima gravacao
	private static String data_ultima_gravacao = DataHora.getDataAtual();
	/**
	 * Start of the last saved form. Because it is static, all instances share it. It is
	 * initialised when the class loads and then overwritten by getContentValues with the start,
	 * not the end, of each saved form.
	 */
	private static String hora_ultima_gravacao = DataHora.getHoraAtual(false);
	
	// Data e Hora inicial do novo documento
	private static String dataInicial;
	/**
	 * Start of the form being filled in. novaFicha sets it, and getContentValues may move it
	 * forward. Because it is static, only one form's start is tracked at a time.
	 */
	private static String horaInicial;
	
	/**
	 * Captures the current date and time as the start of a new form. getContentValues reads these
	 * fields, so calling this when the form opens makes the stored start differ from the moment of
	 * saving.
	 */
	public static void novaFicha() {
		dataInicial = DataHora.getDataAtual();
		horaInicial = DataHora.getHoraAtual(false);
	}

	/**
	 * Lookup tables for customizaDadosConsulta. Each one is created on first use and reused for
	 * later rows on the same instance.
	 */
	private TabPonto tabPoab;
	/**
	 * Company code of the row being customised. customizaDadosConsulta stores it when it handles
	 * CODIEMPR and reads it when it handles NUMEEQUI, because an implement description needs both
	 * codes. It is static, so all instances share it.
	 */
	private static String codiEmpr;
	
	private TabImplemento tabImpl;
	private TabCompartimento tabComp;
    private TabMaterial tabMate;
    private TabCausaManutencao tabCama;
	
	private DBLubrificacao(DBConnection db, String table, String colunas[]) {
		super(db, table, colunas);
	}

	private DBLubrificacao(DBConnection db, String colunas[]) {
		this(db, DB_LUBRIFICACAO, colunas);
	}

    /**
     * Public entry with an explicit connection. The chain passes LUBRIFICACAO and COLUNAS down to
     * DBTab.
     */
    public DBLubrificacao(DBConnection db) {
		this(db, COLUNAS);
	}
    
    public DBLubrificacao()
    {
    	// Uses the connection returned by DBConnection.getInstance for the IP schema, the same
    	// call eliminarRegistrosAntigos and limparDataBase make.
    	this(DBConnection.getInstance(new DBSqlDDL_IP()));
    }
    
	/**
	 * Builds the row to insert for a filled form. Steps, in order: adjust the start time, take the
	 * save moment as the end, add collector and session data, map the form fields, fill defaults
	 * for fields left empty, record this start for the next save, then add the location fix.
	 */
	@Override
	public ContentValues getContentValues(Context context, FieldsFicha dadosFieldFicha, Location localizacao)
	{	
		// If the start and the last save fail the Global check, the start is moved to one minute
		// after the last save. For example, a last save at 10:15 with a failing start gives a
		// start of 10:16 on the last save's date.
		if (!Global.consisteDataHoraGravacaoFicha(dataInicial, horaInicial, data_ultima_gravacao, hora_ultima_gravacao))
		{
			DataHora dataHora = DataHora.adicionaMinutoInDataHora(data_ultima_gravacao, hora_ultima_gravacao, 1);
			dataInicial = dataHora.data;
			horaInicial = dataHora.hora;
		}
		// The end is the moment of saving, read now rather than when the form opened.
		String dataFinal = DataHora.getDataAtual();
		String horaFinal = DataHora.getHoraAtual(false);
		
		// When comparing the end against the start returns 2, the end takes the start's date and
		// time, so both stored pairs become equal.
		if (DataHora.comparaDataHora(dataFinal, horaFinal, dataInicial, horaInicial) == 2)
		{
			dataFinal = dataInicial;
			horaFinal = horaInicial;
		}
		
		ContentValues valores = new ContentValues();
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
		// The collector number is read from the configuration on every save, through a new
		// DBConfiguracao.
		valores.put(FLD_COLETOR, dbConfiguracao.getNumeroColetor());
		valores.put(FLD_DATAI, dataInicial);
		valores.put(FLD_HORAI, horaInicial);
		valores.put(FLD_DATAF, dataFinal);
		valores.put(FLD_HORAF, horaFinal);
		// DATETIME copies of the start and end pairs; getCursorConsultaMaterial filters on
		// DATAHORA_I.
		valores.put(FLD_DATAHORA_I, DataHora.getDateTimeForSQLite(context, dataInicial, horaInicial, false));
		valores.put(FLD_DATAHORA_F, DataHora.getDateTimeForSQLite(context, dataFinal, horaFinal, false));
		// Turn and user come from the static Login session values, not from the form fields.
		valores.put(FLD_CODITURN, Login.LOGIN_TURNO);
		valores.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);
		
		// Ids dos campos da ficha, na ordem lida abaixo
		String fields[] = dadosFieldFicha.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{
				Global.MD_PONTO, Global.MD_EMPRESA, Global.MD_IMPLEMENTO, 
				Global.MD_MEDICAO, Global.MD_EMPRESA_CCUSTO,
				Global.MD_CCUSTO, Global.MD_LOCAL, Global.MD_OPERACAO,
				Global.MD_MOTORISTA, Global.MD_EXECUTOR, Global.MD_NF, 
				Global.MD_VALOR_NF, Global.MD_SOLICITANTE}));
		
		// Values are taken by position: fields[i] is the i-th id in the list above, so inserting
		// an id moves every later mapping.
		configureContentValue(valores, FLD_CODIPOAB, fields[0]);
		configureContentValue(valores, FLD_CODIEMPR, fields[1]);
		configureContentValue(valores, FLD_CODIIMPL, fields[2]);
		configureContentValue(valores, FLD_MEDICAO, fields[3]);
		configureContentValue(valores, FLD_CODIEMPR_CUST, fields[4]);
		configureContentValue(valores, FLD_CODICUST, fields[5]);
		configureContentValue(valores, FLD_CODILOTR, fields[6]);
		configureContentValue(valores, FLD_CODIOPER, fields[7]);
		configureContentValue(valores, FLD_CODIMOTO, fields[8]);
		configureContentValue(valores, FLD_CODIEXEC, fields[9]);
		configureContentValue(valores, FLD_NF, fields[10]);
		configureContentValue(valores, FLD_VALOR_NF, fields[11]);
		configureContentValue(valores, FLD_CODISOLI, fields[12]);
		
		// Configura os campos que nao foram preenchidos no momento de cadastro da ficha
		configuraValorAtributoEspecial(valores);
		
		// Remembered for the next save's check in line with the rule above. The start is stored
		// here, not the end.
		data_ultima_gravacao = dataInicial;
		hora_ultima_gravacao = horaInicial;
		
		// GPS columns are added last and come from the location passed in by the caller.
		configureGPSContentValue(valores, localizacao);		
		
		return valores;
	}
	
	/**
	 * Runs after the form values are mapped and only touches columns that are still null, so it
	 * never replaces a value taken from the form.
	 */
	private void configuraValorAtributoEspecial(ContentValues v) {
		
		String codigo = "0";
		
		// With no company from the form, falls back to the static TabImplemento.CODIEMPR value.
		if (v.getAsString(FLD_CODIEMPR) == null) {
			configureContentValue(v, FLD_CODIEMPR, TabImplemento.CODIEMPR);
		}
	
		// The cost-center company is filled only when a cost-center code exists. Without a code,
		// the column stays empty.
		if (v.getAsString(FLD_CODICUST) != null && v.getAsString(FLD_CODIEMPR_CUST) == null) {
			configureContentValue(v, FLD_CODIEMPR_CUST, TabCentroDeCusto.CODIEMPR);				
		}
		
		codigo = "0";
		// The local depends on the TIPOLOTR parameter. The general type uses the CODILOTR_PADRAO
		// parameter. The equipment type asks TabImplOperLocal for the default of the implement
		// held in TabImplemento. Any other type, or an IOException, stores "0", which getDetalhes
		// then hides.
		if (v.getAsString(FLD_CODILOTR) == null) {
			
			// Verifica se utiliza Local Padrão ou Tipo Local 
			try 
			{
				if (ParametrosIP.getInstance().getParam(TabParametro.FLD_TIPOLOTR).equals(String.valueOf(Global.C_LOC_GERAL))) {
					codigo = ParametrosIP.getInstance().getParam(TabParametro.FLD_CODILOTR_PADRAO);
				} else if (ParametrosIP.getInstance().getParam(TabParametro.FLD_TIPOLOTR).equals(String.valueOf(Global.C_LOC_EQUIP))) {					
					TabImplOperLocal tabImplOperLocal = new TabImplOperLocal();				
					codigo = tabImplOperLocal.getLocalPadrao(TabImplemento.CODIEMPR, TabImplemento.CODIIMPL);
				}				
			} catch (IOException exception) {
				codigo = "0";
			}
			
			configureContentValue(v, FLD_CODILOTR, codigo);
		}
		
		codigo = "0";
		// Same rule for the operation, driven by TIPOOPER and CODIOPER_PADRAO. codigo is reset to
		// "0" before the try, so an IOException leaves "0" in place.
		if (v.getAsString(FLD_CODIOPER) == null) {
			
			// Verifica se utiliza Operacao Padrão ou Tipo Operacao
			try 
			{
				if (ParametrosIP.getInstance().getParam(TabParametro.FLD_TIPOOPER).equals(String.valueOf(Global.C_OPER_GERAL))) {
					codigo = ParametrosIP.getInstance().getParam(TabParametro.FLD_CODIOPER_PADRAO);
				} else if (ParametrosIP.getInstance().getParam(TabParametro.FLD_TIPOOPER).equals(String.valueOf(Global.C_OPER_EQUIP))) {
					TabImplOperLocal tabImplOperLocal = new TabImplOperLocal();				
					codigo = tabImplOperLocal.getOperacaoPadrao(TabImplemento.CODIEMPR, TabImplemento.CODIIMPL);
				}
			} catch (IOException exception) {
			}
			
			configureContentValue(v, FLD_CODIOPER, codigo);
		}
	}
		
	/**
	 * Builds one transmission record as an ordered Vector: six header values, then fields chosen
	 * by tipoTransmissao. Type 4 adds only the collector. Types 1 and 2 add collector, start date
	 * and time, point and version. Type 0 adds the full header row, the version and the GPS fix.
	 * Any other type sends the header alone.
	 */
	@Override
	public RegistroTransmissao recuperaRegistroTransmissao(int tipoTransmissao, Cursor cursor)
	{
		String documento = cursor.getString(cursor.getColumnIndexOrThrow(FLD_DOCUMENTO));

		// Registro de transmissao
		Vector<Object> sequencia = new Vector<Object>();
		
		// Configuracao
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
		
		// Cabecalho do registro
		sequencia.addElement(1);
		// Header order: three fixed integers, the collector number, the value of getIMEI and the
		// app version. Type-specific fields start at position 6.
		sequencia.addElement(3);  
		sequencia.addElement(0);
		sequencia.addElement(Integer.valueOf(dbConfiguracao.getNumeroColetor()));
		sequencia.addElement(dbConfiguracao.getIMEI());
		sequencia.addElement(Versao.getVersao());
	
		if (tipoTransmissao == 4) 
		{
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_COLETOR)));                  
		}
		else if ((tipoTransmissao == 1) || (tipoTransmissao == 2)) 
		{
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_COLETOR)));                  
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATAI)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_HORAI)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIPOAB)));
			sequencia.addElement(Versao.getVersao());			
		} 		
		else if (tipoTransmissao == 0) 
		{
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_COLETOR)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIUSUA)));
			// In a type-0 record, DOCUMENTO sits at position 8, after the six header values, the
			// collector and the user. getConsultaBT reads it from the same position.
			sequencia.addElement(documento);    			
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATAI)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_HORAI)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATAF)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_HORAF)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODITURN)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIEMPR)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIIMPL)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_MEDICAO)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIPOAB)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIEXEC)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIMOTO)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODILOTR)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIOPER)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIEMPR_CUST)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODICUST)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_NF)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_VALOR_NF)));
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODISOLI)));
			sequencia.addElement(Versao.getVersao());
			
			// Coordenada GPS
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_GPS_DATA))); 
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_GPS_HORA))); 
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_GPS_LATITUDE))); 
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_GPS_LONGITUDE))); 
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_GPS_PROVEDOR))); 
			sequencia.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_GPS_PRECISAO))); 
		}
		
		// The record is keyed by the document number taken from the cursor's first read.
		return new RegistroTransmissao(String.valueOf(0), documento, sequencia);
	}
		
	@Override
	public int[] recuperaSequenciaCamposValidacao() 
	{
	    return new int[]{0, 1, 2, 3, 4, 7, 8, 15, 25, 32};
	}

	@Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao)
	{
		// Parent-child layout: item records from DBLubrificacaoItem are tied to their header
		// through DOCUMENTO.
		return super.getEstruturaFichaTransmissaoPaiFilho(tipoTransmissao, new DBLubrificacaoItem(), FLD_DOCUMENTO);
	}
	
	@Override
	public int getVersaoConsulta() 
	{
		return 3;
	}
	
	@Override
	public void eliminarRegistrosAntigos(int nrDias) throws Exception
	{
		// Removes headers older than nrDias, judged by DATAI, together with their items matched on
		// DOCUMENTO.
		eliminarRegistrosAntigosPaiFilho(nrDias, DBConnection.getInstance(new DBSqlDDL_IP()), this, new DBLubrificacaoItem(), FLD_DOCUMENTO, FLD_DATAI);
	}
	
	@Override
	public void limparDataBase(Context context) throws Exception
	{
		DBConnection dbconection = DBConnection.getInstance(new DBSqlDDL_IP()); 	
		// Clears this table and the item table. Both use the same connection instance, so the two
		// are cleared through one database handle.
		limparDataBase(context, dbconection, this, new DBTab[]{new DBLubrificacaoItem(dbconection)});
	}
	
	@Override
	public String getTituloConsulta(Context c) 
	{
		return c.getString(R.string.LUBRIFICACAO);
	}
	
	@Override
	public int getMenuConsulta() 
	{
		// Offers the menu with printing only when ImpressaoIP for this screen reports a print
		// layout. The check passes -1L instead of a document number.
		if (new ImpressaoIP(Global.ID_TELA_MB, -1L).fichaPossuiImpressao()) 
		{
			return R.menu.menu_consulta_itens_impressao;
		} 
		else 
		{
			return R.menu.menu_consulta_itens;
		}
	}
	
	/**
	 * Summary shown for each list row, as label-to-column pairs. The CODIPOAB, CODIEMPR and
	 * NUMEEQUI values are later turned into code-and-description text by customizaDadosConsulta.
	 */
	@Override
	public DadosConsulta getCamposExibicao(Context contexto) 
	{
		DadosConsulta campos = new DadosConsulta();
		campos.put(contexto.getString(R.string.IP_DOC_ABREVIADO), FLD_DOCUMENTO);
		campos.put(contexto.getString(R.string.IP_DATA), FLD_DATAF);
		campos.put("QUEBRA_LINHA_1", "");
		campos.put(contexto.getString(R.string.IP_PONTO), FLD_CODIPOAB);
		campos.put("QUEBRA_LINHA_2", "");
		campos.put(contexto.getString(R.string.IP_FROTA), FLD_CODIEMPR, "-");
		campos.put("FIELD_SEM_LABEL_1", FLD_CODIIMPL);

		return campos;
	}
	
	@Override
	public DadosConsulta getCamposOrdenacao(Context contexto) 
	{
		DadosConsulta campos = new DadosConsulta();
		// Document sorts highest id first. Date sorts on DATAF, the same column the date filter in
		// getConsulta uses.
		campos.put(contexto.getString(R.string.IP_DOCUMENTO), FLD_DOCUMENTO + " DESC");
		campos.put(contexto.getString(R.string.IP_DATA), FLD_DATAF);
		campos.put(contexto.getString(R.string.IP_FROTA), FLD_CODIIMPL);
		
		return campos;
	}
	
	@Override
	public ArrayList<DadosConsulta> getConsulta(Context contexto, FiltrosSelecionados filtros) throws Exception
	{
		// Unpacks the selected filters in the positional order of the overload below.
		return getConsulta(contexto, filtros.tipoData, filtros.dataInicial, filtros.dataFinal, 
							filtros.situacao, filtros.ordenacao, filtros.filtro1, filtros.filtro2);
	}
	
	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context, String tipoData, String dataInicial, 
												String dataFinal, String situacao, String campoOrdenacao,
												String filtro1, String filtro2) throws Exception
	{			
		// Builds the WHERE clause in the inherited whereFilter and whereValues fields. Each call
		// replaces them, so no clause carries over from an earlier query.
		String fields[] = {DB_LUBRIFICACAO + ".*"};
	   		
		whereFilter = new StringBuffer();	    
		whereValues = new ArrayList<String>();
		
		configuraFiltroData(context, FLD_DATAF, tipoData, dataInicial, dataFinal);
		// Both extra filters stay off because getFieldNameFiltro1 and getFieldNameFiltro2 return
		// null. The null check also keeps filtro1.length() from being evaluated.
		if (getFieldNameFiltro1() != null && filtro1.length() > 0) {
			whereFilter.append(" AND ").append(getFieldNameFiltro1()).append(" = ? ");
			whereValues.add(filtro1);
		}
		if (getFieldNameFiltro2() != null && filtro2.length() > 0) {
			whereFilter.append(" AND ").append(getFieldNameFiltro2()).append(" = ? ");
			whereValues.add(filtro2);
		}
		
		// Keeps only headers that have at least one item row. The status filter is appended inside
		// this subquery, before the closing parenthesis, so situacao is tested on the items' ENVIO
		// column, not on the header.
		whereFilter.append(
				" AND " + FLD_DOCUMENTO + " IN (" +
					"SELECT " + "LUBRIFICACAO_ITEM" + "." + FLD_DOCUMENTO + "  FROM " + "LUBRIFICACAO_ITEM" +
					" WHERE " + "LUBRIFICACAO_ITEM" + "." + FLD_DOCUMENTO + " > 0 ");
		
		// Configura a situacao de envio dos registros
		configuraFiltroStatusEnvio(context, DBLubrificacaoItem.FLD_ENVIO, situacao);
			
		whereFilter.append(")");
			
		// Values are copied in the order they were appended, which is the order of the ?
		// placeholders in whereFilter.
		String[] sequencia = new String[whereValues.size()];
		for(int index=0; index < whereValues.size(); index++) {
			sequencia[index] = whereValues.get(index);
		}
		
		return configuraDadosConsulta(context, fields, DB_LUBRIFICACAO, whereFilter.toString(), sequencia, campoOrdenacao);
	}
	
	@Override
	public int getLayoutCabecalho() 
	{
		return 0;
	}
	
	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhes(Context contexto, DadosConsulta campos) 
	{
		// Detail lines appear in a fixed order. Optional fields are skipped when empty; local and
		// operation are also skipped when they hold "0", the default
		// configuraValorAtributoEspecial writes. Each description comes from a new lookup-table
		// instance.
		ArrayList<DadosDetalheConsulta> dados = new ArrayList<DadosDetalheConsulta>();
		
		dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_DOCUMENTO),
				campos.getDado(FLD_DOCUMENTO)));
		dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_DTHORA)+":",
				campos.getDado(FLD_DATAF) + " - " + campos.getDado(FLD_HORAF)));
		dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_PONTO)+":",
				campos.getDado(FLD_CODIPOAB)));
		if (!campos.getDado(FLD_CODIMOTO).equals("")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_MOTORISTA)+":",
					campos.getDado(FLD_CODIMOTO) + " - " + new TabMotorista().getDescricao(campos.getDado(FLD_CODIMOTO))));
		}
		dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_EMPRESA)+":",
				campos.getDado(FLD_CODIEMPR) + " - " + new TabEmpresa().getDescricao(campos.getDado(FLD_CODIEMPR))));
		dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_IMPLEMENTO)+":",
				campos.getDado(FLD_CODIIMPL)));
		if (!campos.getDado(FLD_MEDICAO).equals("")) {
			// MEDICAO is shown with one decimal place, while VALOR_NF and item QTD use two.
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_MEDICAO)+":",
					Decimal.formatDouble(campos.getDado(FLD_MEDICAO), 1)));
		}
		if (!campos.getDado(FLD_CODISOLI).equals("")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_SOLICITANTE) + ":",
					campos.getDado(FLD_CODISOLI)+ " - " + new TabSolicitante().getDescricao(campos.getDado(FLD_CODISOLI))));
		}
		if (!campos.getDado(FLD_CODIEXEC).equals("")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_EXECUTOR) + ":",
					campos.getDado(FLD_CODIEXEC)+ " - " + new TabExecutor().getDescricao(campos.getDado(FLD_CODIEXEC))));
		}
		if (!campos.getDado(FLD_CODIEMPR_CUST).equals("")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_EMPRESA) + ":",
					campos.getDado(FLD_CODIEMPR_CUST)+ " - " + new TabEmpresa().getDescricao(campos.getDado(FLD_CODIEMPR_CUST))));
		}
		if (!campos.getDado(FLD_CODICUST).equals("")) {
			// The cost-center description needs both the cost-center company and the code, so both
			// columns are passed.
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_CCUSTO) + ":",
					campos.getDado(FLD_CODICUST)+ " - " + new TabCentroDeCusto().getDescricao(campos.getDado(FLD_CODIEMPR_CUST), campos.getDado(FLD_CODICUST))));
		}
		if (!campos.getDado(FLD_CODITURN).equals("")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_TURNO) + ":",
					campos.getDado(FLD_CODITURN)+ " - " + new TabTurno().getDescricao(campos.getDado(FLD_CODITURN))));
		}
		if (!campos.getDado(FLD_CODILOTR).equals("") && !campos.getDado(FLD_CODILOTR).equals("0")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_LOCAL) + ":",
					campos.getDado(FLD_CODILOTR)+ " - " + new TabLocalTrabalho().getDescricao(campos.getDado(FLD_CODILOTR))));
		}
		if (!campos.getDado(FLD_CODIOPER).equals("") && !campos.getDado(FLD_CODIOPER).equals("0")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_OPERACAO) + ":",
					campos.getDado(FLD_CODIOPER)+ " - " + new TabOperacao().getDescricao(campos.getDado(FLD_CODIOPER))));
		}

		if (!campos.getDado(FLD_NF).equals("")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_NF) + ":",
					campos.getDado(FLD_NF)));
		}
		
		if (!campos.getDado(FLD_VALOR_NF).equals("")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_VALOR) + ":",
					Decimal.formatDouble(campos.getDado(FLD_VALOR_NF), 2)));
		}
		
		return dados;
	}

	@Override
	public Impressao getImpressao(DadosConsulta campos) 
	{
		// Long.parseLong throws NumberFormatException if DOCUMENTO is empty or not numeric.
		return new ImpressaoIP(Global.ID_TELA_MB, Long.parseLong(campos.getDado(FLD_DOCUMENTO)));
	}

	@Override
	public String getDocumento(DadosConsulta campos) 
	{
		return campos.getDado(FLD_DOCUMENTO);
	}
	
	@Override
	public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context contexto) 
	{
		// Item summary fields, grouped under the LUBRIFICACAO_ITEM title key that getConsultaItens
		// also uses. CODICOMP, CODIMATE and CODICAMA are expanded by customizaDadosConsulta.
		DadosConsulta campos = new DadosConsulta();
		campos.put(contexto.getString(R.string.IP_COMP_ABREVIADO), "CODICOMP");
		campos.put("QUEBRA_LINHA_1", "");
		campos.put(contexto.getString(R.string.IP_LUBRI_ABREVIADO), "CODIMATE");
		campos.put("QUEBRA_LINHA_2", "");
		campos.put(contexto.getString(R.string.IP_TIPO), "TIPO");
		campos.put(contexto.getString(R.string.IP_QTD_ABREVIADO), "QTD", 2);
		campos.put(contexto.getString(R.string.IP_FRASCO), "FRASCO");
		campos.put("QUEBRA_LINHA_3", "");
		campos.put(contexto.getString(R.string.IP_CAUSA_ABREVIADO), "CODICAMA");
				
		HashMap<String, DadosConsulta> lista = new HashMap<String, DadosConsulta>();
		lista.put(contexto.getString(R.string.LUBRIFICACAO_ITEM), campos);

		return lista;
	}

	@Override
	public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context contexto, String documento,
			String situacao) throws Exception 
	{
		// Returns the item rows of one document whose ENVIO differs from situacao, ordered by ID,
		// under the same title key as getCamposExibicaoItem.
		HashMap<String, ArrayList<DadosConsulta>> lista = new HashMap<String, ArrayList<DadosConsulta>>();
		
		// TIPO is translated in SQL: 1 becomes the IP_TROCA text, 2 the IP_REMONTA text, and any
		// other value the IP_AMOSTRA text. getDetalhesBT applies the same mapping in Java.
		String fields[] = {
			"CASE " +
			" WHEN " + "TIPO" + " = 1 " + 
				" THEN '" + contexto.getString(R.string.IP_TROCA) + "' " +
			" WHEN " + "TIPO" + " = 2 " + 
				" THEN '" + contexto.getString(R.string.IP_REMONTA) + "' " +
			" ELSE '" + contexto.getString(R.string.IP_AMOSTRA) + "' END AS \"TIPO\"",		
			"CODICOMP", "CODIMATE", "QTD", 
			"FRASCO", "CODICAMA"};
	   		
		String whereFilter = FLD_DOCUMENTO + " = ?" + " AND " + 
							 DBLubrificacaoItem.FLD_ENVIO + " <> ?";
		String[] whereFilterValues = {documento, situacao};
								
		ArrayList<DadosConsulta> itens = null;
		// If the query throws, the exception is dropped and the map holds null under the item
		// title.
		try {				
			itens = configuraDadosConsulta(contexto, fields, "LUBRIFICACAO_ITEM", whereFilter, whereFilterValues, "ID");
		}
		catch(Exception e) {				
		}
		lista.put(contexto.getString(R.string.LUBRIFICACAO_ITEM), itens);
		
		return lista;
	}
	
	@Override
	public ArrayList<DadosConsulta> getConsultaBT(Context contexto, ArrayList<String[]> dados) throws Exception 
	{
		// Turns raw string-array records into display rows, one row per array. Positions 6 to 26
		// follow the order that recuperaRegistroTransmissao uses for type-0 fields after its six
		// header values. Positions 34 to 39 hold the item fields.
		ArrayList<DadosConsulta> itens = new ArrayList<DadosConsulta>();
		
		DadosConsulta item = null;
		for (String[] registro : dados) {	
			
			item = new DadosConsulta();
			
			item.put(FLD_COLETOR, registro[6]);
			item.put(FLD_CODIUSUA, registro[7]);
			item.put(FLD_DOCUMENTO, registro[8]);
			item.put(FLD_DATAI, registro[9]);
			item.put(FLD_HORAI, registro[10]);
			item.put(FLD_DATAF, registro[11]);
			item.put(FLD_HORAF, registro[12]);
			// "0" in an optional field becomes "", so the empty checks in getDetalhes hide it. For
			// example, registro[13] = "0" stores an empty turn. Company, implement and point keep
			// their raw value.
			item.put(FLD_CODITURN, registro[13].equals("0")?"":registro[13]);
			item.put(FLD_CODIEMPR, registro[14]);
			item.put(FLD_CODIIMPL, registro[15]);
			item.put(FLD_MEDICAO, registro[16].equals("0")?"":registro[16]);
			item.put(FLD_CODIPOAB, registro[17]);
			item.put(FLD_CODIEXEC, registro[18].equals("0")?"":registro[18]);
			item.put(FLD_CODIMOTO, registro[19].equals("0")?"":registro[19]);
			item.put(FLD_CODILOTR, registro[20].equals("0")?"":registro[20]);
			item.put(FLD_CODIOPER, registro[21].equals("0")?"":registro[21]);
			item.put(FLD_CODIEMPR_CUST, registro[22].equals("0")?"":registro[22]);
			item.put(FLD_CODICUST, registro[23].equals("0")?"":registro[23]);
			item.put(FLD_NF, registro[24].equals("0")?"":registro[24]);
			item.put(FLD_VALOR_NF, registro[25].equals("0")?"":registro[25]);
			item.put(FLD_CODISOLI, registro[26].equals("0")?"":registro[26]);
			
			item.put("CODICOMP", registro[34]);
			item.put("CODIMATE", registro[35]);
			item.put("TIPO", registro[36]);
			item.put("QTD", registro[37]);
			item.put("FRASCO", registro[38]);
			item.put("CODICAMA", registro[39]);
			
			itens.add(item);
		}
		return itens;
	}
	
	@Override
	public DadosConsulta getCamposExibicaoBT(Context contexto) 
	{
		// Uses the same summary layout as the regular list.
		return getCamposExibicao(contexto);
	}

	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context contexto, DadosConsulta campos) 
	{
		// Adds item lines after the header lines. Each array from getConsultaBT carries one item,
		// so each row shows one compartment, lubricant, type, quantity and cause.
		ArrayList<DadosDetalheConsulta> dados = getDetalhes(contexto, campos);
		dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_COMPARTIMENTO) + ": ",
					campos.getDado("CODICOMP") + " - " + new TabCompartimento().getDescricao(campos.getDado("CODICOMP"))));
		dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_LUBRIFICANTE) + ": ",
				campos.getDado("CODIMATE") + " - " + new TabMaterial().getDescricao(campos.getDado("CODIMATE"))));
		
		// For example, TIPO "2" is shown as "2 - " followed by the IP_REMONTA text, and any value
		// other than "1" or "2" gets the IP_AMOSTRA text.
		String tipo = campos.getDado("TIPO").equals("1")?contexto.getString(R.string.IP_TROCA):
					  campos.getDado("TIPO").equals("2")?contexto.getString(R.string.IP_REMONTA):
							  contexto.getString(R.string.IP_AMOSTRA);
		dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_TIPO)+":",
				campos.getDado("TIPO") + " - " + tipo));
		if (!campos.getDado("QTD").equals("")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_QTD)+":",
					Decimal.formatDouble(campos.getDado("QTD"), 2)));
		}
		if (!campos.getDado("FRASCO").equals("")) {
			dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_FRASCO)+":",
					campos.getDado("FRASCO")));
		}
		dados.add(DadosDetalheConsulta.add(contexto.getString(R.string.IP_CAUSA) + ": ",
				campos.getDado("CODICAMA") + " - " + new TabCausaManutencao().getDescricao(campos.getDado("CODICAMA"))));
		return dados;
	}
	
	@Override
	public List<FichaGPS> getConsultaGPS(Context contexto, PersonalizacaoMapa mapa) throws Exception 
	{	
		// Map markers for forms inside the map's date range, tested on DATAI. There are four
		// labels for the seven fields, and the last label is null.
		String[] fields = {FLD_DOCUMENTO,      FLD_DATAI,         FLD_HORAI,          
		                   FLD_CODIEMPR,       FLD_CODIIMPL,       
		                   FLD_GPS_LATITUDE,   FLD_GPS_LONGITUDE};
					
		String labels[] = {contexto.getString(R.string.IP_DOC_ABREVIADO), 
				           contexto.getString(R.string.IP_DATA), 
				           contexto.getString(R.string.IP_FROTA), 
				           null};
		
		StringBuilder condicao = new StringBuilder();
		List<String> parametros = new ArrayList<String>(); 
		configuraFiltroData(contexto, condicao, parametros, FLD_DATAI, mapa.getSelectedFiltroData(), mapa.getSelectedDataInic(), mapa.getSelectedDataFina());
		
		String[] whereFilterValues = new String[parametros.size()];
		parametros.toArray(whereFilterValues);
		
		// Column pairs passed to the inherited builder for the date and fleet values of each
		// marker.
		String camposDataHora[] = {FLD_DATAI, FLD_HORAI};
		String camposFrota[]    = {FLD_CODIEMPR, FLD_CODIIMPL};
		
		
		return configuraFichasGPS(contexto.getString(R.string.LUBRIFICACAO), fields, 
				                  DB_LUBRIFICACAO, condicao.toString(), whereFilterValues, 
				                  FLD_DOCUMENTO, labels, FLD_DOCUMENTO, camposDataHora, camposFrota, 
				                  null, FichaGPS.C_MARKER_VIOLET);
	}
	
	@Override
	public boolean customizaDadosConsulta(Context contexto, DadosConsulta dados, String dado, String info) 
	{
		// Called for each column value. It returns false, leaving the value untouched, for any
		// column outside these six or when info is blank.
		if ((!dado.equalsIgnoreCase(FLD_CODIPOAB)) && (!dado.equalsIgnoreCase(FLD_CODIEMPR)) &&
		    (!dado.equalsIgnoreCase(FLD_CODIIMPL))  &&
			(!dado.equalsIgnoreCase("CODICOMP")) && (!dado.equalsIgnoreCase("CODIMATE"))  &&
			(!dado.equalsIgnoreCase("CODICAMA"))) {
			return false;
		}

		if ((info != null) && (info.trim().length() > 0)) 
		{
			// Stores "code - description". For example, point 12 becomes "12 - " followed by
			// TabPonto's description for 12.
			if (dado.equalsIgnoreCase(FLD_CODIPOAB)) 
			{
				if (tabPoab == null) {
					tabPoab = new TabPonto();
				}
				info = info + " - " + tabPoab.getDescricao(info);
			} 
			else if (dado.equalsIgnoreCase(FLD_CODIEMPR)) 
			{
				// The company is stored unchanged, but it is remembered for a later NUMEEQUI
				// lookup.
				codiEmpr = info;
			} 
			else if (dado.equalsIgnoreCase(FLD_CODIIMPL)) 
			{
				if (tabImpl == null) {
					tabImpl = new TabImplemento();
				}
				// Uses the company most recently stored in codiEmpr, so CODIEMPR has to be handled
				// first for the pair to match.
				info = info + " - " + tabImpl.getDescricao(codiEmpr, info);
			} 
			else if (dado.equalsIgnoreCase("CODICOMP")) 
			{
				if (tabComp == null) {
					tabComp = new TabCompartimento();
				}
				info = info + " - " + tabComp.getDescricao(info);
			} 
			else if (dado.equalsIgnoreCase("CODIMATE")) 
			{
				if (tabMate == null) {
					tabMate = new TabMaterial();
				}
				info = info + " - " + tabMate.getDescricao( info);
			} 
			else if (dado.equalsIgnoreCase("CODICAMA")) 
			{
				if (tabCama == null) {
					tabCama = new TabCausaManutencao();
				}
				info = info + " - " + tabCama.getDescricao(info);
			} 
			else 
			{
			  info = "";
			}
		} 
		else 
		{
			return false;
		}
		
		dados.put(dado, info);
		
		return true;
	}
	
	/**
	 * Cursor over lubrication items joined to their headers for one point (getCodipoma), within a
	 * DATAHORA_I range, optionally limited to one material.
	 */
	public Cursor getCursorConsultaMaterial(FiltroConsultaMaterialAplicado filtro, boolean agrupaPorMaterial) {
		
		String tabelas = DBLubrificacao.DB_LUBRIFICACAO + " P" + ", " + 				 
						 "LUBRIFICACAO_ITEM" + " F";
		
		StringBuilder condicao = new StringBuilder();
		// The first three placeholders are point, range start and range end, and valores is filled
		// in that same order.
		condicao.append(" P.").append(FLD_DOCUMENTO).append(" = ").append(" F.").append(FLD_DOCUMENTO).append(" AND ") //Juncao
			.append(" P.").append(FLD_CODIPOAB).append("  = ? ").append(" AND ") // Ponto de abastecimento
			.append(" P.").append(FLD_DATAHORA_I).append(" >= ? ").append(" AND ") // Data TZ Início
			.append(" P.").append(FLD_DATAHORA_I).append(" <= ? "); // Data TZ Final
			
		// The material test and its non-null QTD rule are added only when a material is set. Its
		// value is appended last so that the values stay in placeholder order.
		if (filtro.getCodimate() != null) 
		{
			condicao.append(" AND ")
				.append(" F.").append("CODIMATE").append(" = ? ").append(" AND ") // Material
				.append(" F.").append("QTD").append(" IS NOT NULL ") ;
		}
		
		ArrayList<String> valores = new ArrayList<String>();
		valores.add(filtro.getCodipoma());                                            
		// The bounds are stretched to whole minutes. A start of "08:30" becomes "08:30:00" and an
		// end of "17:45" becomes "17:45:59", so the whole end minute passes the <= test.
		valores.add(DataHora.getDateTimeForSQLite(null, filtro.getDataInic(), filtro.getHoraInic() + ":00", true)); 
		valores.add(DataHora.getDateTimeForSQLite(null, filtro.getDataFina(), filtro.getHoraFina() + ":59", true));
		
		if (filtro.getCodimate() != null) 
		{
			valores.add(filtro.getCodimate());
		}
		
		String[] sequencia = new String[valores.size()];
		valores.toArray(sequencia);
		
		if (agrupaPorMaterial) 
		{
			// Grouped form: returns only the F.CODIMATE column, with campoOrder passed twice along
			// with a leading true.
			String[] campos = {" F." + "CODIMATE"}; 

		    String campoOrder = " F." + "CODIMATE";
		    
			return sql.query(true, tabelas, campos, condicao.toString(), sequencia, campoOrder, null, campoOrder);
		}
		else 
		{
			// Detailed form: one row per matching item with material, document, start datetime and
			// QTD cast to DECIMAL, with P.DOCUMENTO passed as campoOrder.
			String[] campos = {" F." + "CODIMATE" 
					+ ", " + " P." + FLD_DOCUMENTO
					+ ", " + " P." + FLD_DATAHORA_I
					+ ", CAST(" + " F." + "QTD" + " as DECIMAL)"}; 
			
		    String campoOrder = " P." + FLD_DOCUMENTO;
		    
			return sql.query(tabelas, campos, condicao.toString(), sequencia, null, null, campoOrder); 
		}
	}
	
	/**
	 * Ficha de lubrificacao com seus itens
	 * @param documento - Documento Lubrificacao
	 * @return Retorna objeto FichaLubrificacao
	 */
	public FichaLubrificacao getFichaLubrificacao(String documento) 
	{
 		// Returns null when the query gives no cursor or no row. The finally block closes the
 		// cursor on every path, including the early returns and any exception.
 		Cursor cursor = null;
		
		try
		{
			String whereFilter = FLD_DOCUMENTO + " = ?";
			String whereFilterValues[] = {documento};
			cursor = sql.query(DB_LUBRIFICACAO, null, whereFilter, whereFilterValues, null, null, null);
			
			if (cursor == null) return null;
			if (!cursor.moveToFirst()) return null;
			
			FichaLubrificacao fichaLubrificacao = new FichaLubrificacao();						
	    	fichaLubrificacao.setDocumento(cursor.getString(cursor.getColumnIndexOrThrow(FLD_DOCUMENTO)));
	    	fichaLubrificacao.setColetor(cursor.getString(cursor.getColumnIndexOrThrow(FLD_COLETOR)));	    	
	    	fichaLubrificacao.setDataI(cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATAI)));
	    	fichaLubrificacao.setHoraI(cursor.getString(cursor.getColumnIndexOrThrow(FLD_HORAI)));
	    	fichaLubrificacao.setDataF(cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATAF)));
	    	fichaLubrificacao.setHoraF(cursor.getString(cursor.getColumnIndexOrThrow(FLD_HORAF)));
	    	fichaLubrificacao.setCodiEmpr(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIEMPR)));
	    	fichaLubrificacao.setCodiImpl(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIIMPL)));
	    	fichaLubrificacao.setMedicao(cursor.getString(cursor.getColumnIndexOrThrow(FLD_MEDICAO)));
	    	fichaLubrificacao.setCodiEmprCust(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIEMPR_CUST)));
	    	fichaLubrificacao.setCodiCust(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODICUST)));	    	
	    	fichaLubrificacao.setCodiMoto(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIMOTO)));
	    	fichaLubrificacao.setCodiLotr(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODILOTR)));
	    	fichaLubrificacao.setCodiOper(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIOPER)));
	    	fichaLubrificacao.setCodiExec(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIEXEC)));
	    	fichaLubrificacao.setCodiPoab(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIPOAB)));
	    	fichaLubrificacao.setNotaFiscal(cursor.getString(cursor.getColumnIndexOrThrow(FLD_NF)));
	    	fichaLubrificacao.setValorNF(cursor.getString(cursor.getColumnIndexOrThrow(FLD_VALOR_NF)));	    	
	    	fichaLubrificacao.setCodiTurn(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODITURN)));
	    	fichaLubrificacao.setCodiUsua(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIUSUA)));
	    	fichaLubrificacao.setCodiSoli(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODISOLI)));
	    	fichaLubrificacao.setDataHoraI(cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATAHORA_I)));
	    	fichaLubrificacao.setDataHoraF(cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATAHORA_F)));

	    	// Items are loaded by a separate query through DBLubrificacaoItem while the header
	    	// cursor is still open.
	    	DBLubrificacaoItem dbLubrificacaoItem = new DBLubrificacaoItem();
	    	fichaLubrificacao.setListaLubrificacaoItens(dbLubrificacaoItem.getListaFichaLubrificacaoItem(documento));
	    	
			return fichaLubrificacao;
		} 
		finally 
		{
			if ((cursor != null) && !cursor.isClosed()) 
			{
				cursor.close();
			}
		}
	}

	/**
	 * Neither extra filter is offered. With null field names, getConsulta adds no filtro1/filtro2
	 * clause, and the matching titles, descriptions, checks and ids below are empty.
	 */
	@Override
	public String getFieldNameFiltro1() {
		return null;
	}
	
	@Override
	public String getFieldNameFiltro2() {
		return null;
	}

	@Override
	public String getDescricaoFiltro1(String codigo) {
		return null;
	}

	@Override
	public String getDescricaoFiltro2(String codigo) {
		return null;
	}

	@Override
	public String getTitleFiltro1(Context c) {
		return null;
	}

	@Override
	public String getTitleFiltro2(Context c) {
		return null;
	}

	@Override
	public void consisteFiltro1(Context c, String filtro1) throws Exception {
	}

	@Override
	public void consisteFiltro2(Context c, String filtro2) throws Exception {
	}

	@Override
	public int getFieldIDFiltro1() {
		return 0;
	}

	@Override
	public int getFieldIDFiltro2() {
		return 0;
	}

	/**
	 * No legend, signature, photo, custom item view or context-menu action is provided for this
	 * form.
	 */
	@Override
	public String getLegenda(Context c) {
		return null;
	}

	@Override
	public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context c, DadosConsulta consulta) {
		return null;
	}

	@Override
	public DadosFotoConsulta getDadosFotoConsulta(Context c, DadosConsulta consulta) {
		return null;
	}

	@Override
	public View getViewItemPersonalizada(Context c, DadosConsulta consulta) {
		return null;
	}

	@Override
	public boolean onContextMenuItemSelected(ListaConsulta listaConsulta, int menuItem) {
		return false;
	}
	
	// Parcelable
	private DBLubrificacao(Parcel in) 
	{ 
		super(in); 
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
	{
        public DBLubrificacao createFromParcel(Parcel in) 
        {
            return new DBLubrificacao();
        }

        public DBLubrificacao[] newArray(int size) 
        {
            return new DBLubrificacao[size];
        }
	};

	@Override
	public ContentValues getContentValues(long rowId, Hashtable<String, String> ficha) {
		return null;
	}
}
