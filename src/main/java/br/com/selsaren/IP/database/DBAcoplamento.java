/*
 * Stores and presents coupling and uncoupling records for fleet equipment in the ACOPLAMENTO
 * table, whose items live in ACOPLAMENTO_ITEM. getContentValues builds a row from the fleet chosen
 * on a form, keeping its start and end times consistent through static fields that novaFicha sets
 * and each save updates. The caller still has to set the record type through
 * setContentValueForAcoplamento or setContentValueForDesacoplamento. For transmission, cleanup and
 * clearing, the table is paired with DBAcoplamentoItem through DOCUMENTO. The DBConsulta methods
 * supply the query screen, its detail and item views, and the GPS map, and list only headers that
 * have items.
 */
package br.com.selsaren.IP.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.Versao;
import br.com.selsaren.IP.model.Frota;
import br.com.selsaren.IP.online.ConfiguracaoOnlineIP;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabEspecie;
import br.com.selsaren.IP.table.TabFrota;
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
import br.com.selsaren.util.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import static br.com.selsaren.IP.Global.AC_FROTA;
import static br.com.selsaren.IP.Global.AC_FROTA_EMPR;
import static br.com.selsaren.IP.Global.AC_FROTA_ESPE;

public class DBAcoplamento extends DBTab implements DBConsulta {

	
	//ultimos codigos de especie e empresa lidos ao montar a descricao da frota
	
	private static String codiEspe;
	/**
	 * Both codes are static, so they are shared by every instance and keep their last values
	 * between rows; customizaDadosConsulta reads them when it describes FROTA_NUMEEQUI.
	 */
	private static String codiEmpr;
	
	/**
	 * Lookup tables are created lazily on the first value that needs them in
	 * customizaDadosConsulta and are then reused for every later row.
	 */
	private TabFrota tabFrota;
	private TabEspecie tabEspe;
	private TabEmpresa tabEmpr;
	
	//nomes das colunas do banco que caracteriza a tabela
	public static final String DB_ACOPLAMENTO = "ACOPLAMENTO";
	public static final String FLD_DOCUMENTO  = "DOCUMENTO";
	public static final String FLD_TIPODOCU = "TIPODOCU";
	public static final String FLD_GUID     = "GUID";
	public static final String FLD_COLETOR     = "COLETOR";
	public static final String FLD_DATAI     = "DATAI";
	public static final String FLD_HORAI     = "HORAI";
	public static final String FLD_DATAF     = "DATAF";
	public static final String FLD_HORAF     = "HORAF"; //HORA FINAL
	public static final String FLD_IDEQUI = "IDEQUI";
	public static final String FLD_CODIESPE = "CODIESPE";
	public static final String FLD_CODIEMPR = "CODIEMPR";
	public static final String FLD_NUMEEQUI = "NUMEEQUI";
	public static final String FLD_CODIUSUA = "CODIUSUA";
	public static final String FLD_DATAHORA_I = "DATAHORA_I";
	public static final String FLD_DATAHORA_F = "DATAHORA_F";
	
	/**
	 * The default constructor passes this list to DBTab; the GPS column names after DATAHORA_F
	 * come from DBTab.
	 */
	public static final String[] COLUNAS = new String[] { 
		FLD_DOCUMENTO,FLD_TIPODOCU, FLD_GUID, FLD_COLETOR, FLD_DATAI, FLD_HORAI, FLD_DATAF, 
		FLD_HORAF, FLD_IDEQUI, FLD_CODIESPE, FLD_CODIEMPR, FLD_NUMEEQUI, FLD_CODIUSUA, 
		FLD_DATAHORA_I, FLD_DATAHORA_F, FLD_GPS_DATA, FLD_GPS_HORA, FLD_GPS_PRECISAO, FLD_GPS_PROVEDOR, 
		FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE};	
	
	/**
	 * DOCUMENTO autoincrements and is the document number that links the items, the transmission
	 * record and the query screens. The shared GPS column definitions are appended before the
	 * closing parenthesis.
	 */
	public static final String SCRIPT_DB_ACOPLAMENTO =
		"CREATE TABLE "  + DB_ACOPLAMENTO + " ( " +
		FLD_DOCUMENTO     + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
		FLD_TIPODOCU + " VARCHAR2(2),  " +
		FLD_GUID     + " VARCHAR2(50), " +
		FLD_COLETOR     + " INTEGER(5),   "        +
		FLD_DATAI     + " VARCHAR2(10), " +  
		FLD_HORAI     + " VARCHAR2(10), " +
		FLD_DATAF     + " VARCHAR2(10), " + 
		FLD_HORAF     + " VARCHAR2(10), " +
		FLD_IDEQUI     + " INTEGER(5),   "        +
		FLD_CODIESPE     + " INTEGER(3),   "        +
		FLD_CODIEMPR     + " INTEGER(5),   "        +
		FLD_NUMEEQUI     + " VARCHAR2(10), " +
		FLD_CODIUSUA         + " INTEGER(10),  " +
		FLD_DATAHORA_I         + " DATETIME,     " +
		FLD_DATAHORA_F         + " DATETIME,     " +
		DBTab.DEFINICAO_COLUNAS_GPS +
	    " ); ";
		
	
	/**
	 * This is the start date and time of the last row built, first set to the moment the class
	 * loads. getContentValues checks each new start against it.
	 */
	private static String data_ultima_gravacao = DataHora.getDataAtual();
	private static String hora_ultima_gravacao = DataHora.getHoraAtual(false);
	
	/**
	 * The start of the form being filled in. novaFicha sets it, and getContentValues may move it
	 * forward.
	 */
	public static String dataInicial;
	public static String horaInicial;
	
	/**
	 * Call this when a new form begins, so the start time reflects when entry started, not when
	 * the row is saved.
	 */
	public static void novaFicha (){
		dataInicial = DataHora.getDataAtual();
		horaInicial = DataHora.getHoraAtual(false);
	}
	
	/**
	 * customizaDadosConsulta compares stored TIPODOCU values against these codes without regard to
	 * case; the setters below write the same letters as literals.
	 */
	public static String TIPO_ACOPLAMENTO = "A";
	public static String TIPO_DESACOPLAMENTO = "D";
	
	/**
	 * DBTab receives the connection, the table name and the column list; the public constructors
	 * below chain down to this one.
	 */
	protected DBAcoplamento(DBConnection conexao, String nomeTabela, String[] colunas){
		super (conexao, nomeTabela, colunas);
	}
	
	public DBAcoplamento(DBConnection conexao, String[] colunas){
		this(conexao, DB_ACOPLAMENTO, colunas);
	}

	public DBAcoplamento(DBConnection conexao){
		this(conexao, COLUNAS);
	}
	
	public DBAcoplamento(){
		// The no-argument form uses the connection that DBConnection.getInstance returns for the
		// IP DDL, which the CREATOR also relies on.
		this(DBConnection.getInstance(new DBSqlDDL_IP()));
	}
	
	 //adicionar registros/////////
	@Override	
	public ContentValues getContentValues (Context context, FieldsFicha ficha, Location location) {
		// Reads the species, company and fleet field values in that order, and
		// TabFrota.carregaFrota turns them into the Frota used by the overload below.
		String[] valoresCampos = ficha.recuperaValorFields(Global.configuraArrayList(new Integer[]{AC_FROTA_ESPE, AC_FROTA_EMPR, AC_FROTA}));
		return getContentValues(context, TabFrota.carregaFrota(valoresCampos[0],valoresCampos[1], valoresCampos[2]), location);
	}
	
	public ContentValues getContentValues (Context context, Frota objFrota, Location location) {

		// When the start fails the check against the last save, it is moved to one minute after
		// the last saved start; for example, a last save at 10:05 gives a start of 10:06 on that
		// date.
		if (! br.com.selsaren.IP.Global.consisteDataHoraGravacaoFicha(dataInicial, horaInicial, data_ultima_gravacao, hora_ultima_gravacao)) {
			DataHora dataHora = DataHora.adicionaMinutoInDataHora(data_ultima_gravacao, hora_ultima_gravacao, 1);
			dataInicial = dataHora.data;
			horaInicial = dataHora.hora;
		}
		
		String data_atual = DataHora.getDataAtual();
		String hora_atual = DataHora.getHoraAtual(false);

		// When comparaDataHora returns 2 for the clock against the start, the end takes the
		// start's date and time, so the row uses the adjusted start for both instead of the clock.
		if (DataHora.comparaDataHora(data_atual, hora_atual, dataInicial, horaInicial) == 2) {
			data_atual = dataInicial;
			hora_atual = horaInicial;
		}

		ContentValues valores = new ContentValues( );
		// Every call makes a new random GUID, so two rows built for the same form still differ;
		// transmission types 0, 1 and 2 send it.
		valores.put(FLD_GUID, UUID.randomUUID().toString());		
		// A new DBConfiguracao is created on each call to read the collector number.
		valores.put(FLD_COLETOR, new DBConfiguracao(new DBSqlDDL_IP()).getNumeroColetor());
		valores.put(FLD_DATAI, dataInicial);
		valores.put(FLD_HORAI, horaInicial);		
		valores.put(FLD_DATAF, data_atual);
		valores.put(FLD_HORAF, hora_atual);
		// The DATETIME columns hold the same start and end instants as the text columns, converted
		// by getDateTimeForSQLite.
		valores.put(FLD_DATAHORA_I, DataHora.getDateTimeForSQLite(context, dataInicial, horaInicial, false));
		valores.put(FLD_DATAHORA_F, DataHora.getDateTimeForSQLite(context, data_atual, hora_atual, false));
		valores.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);
		// The fleet numbers are turned into strings before they go to the inherited
		// configureContentValue.
		configureContentValue(valores, FLD_IDEQUI, String.valueOf(objFrota.getIdEqui()));
		configureContentValue(valores, FLD_CODIESPE, String.valueOf(objFrota.getCodiEspe()));
		configureContentValue(valores, FLD_CODIEMPR, String.valueOf(objFrota.getCodiEmpr()));
		configureContentValue(valores, FLD_NUMEEQUI, objFrota.getNumeEqui());
		// An empty hook, so it adds nothing to the row.
		configuraValorAtributoEspecial (valores);
		// The start, not the end, is stored as the last save; the next call checks against it.
		// This happens even if the row is never inserted.
		data_ultima_gravacao = dataInicial;
		hora_ultima_gravacao = horaInicial;
        // The GPS columns are filled from the location as the last step.
        configureGPSContentValue(valores, location);
		return valores;
	}
	
	// atributos especiais 
	private void configuraValorAtributoEspecial(ContentValues valores) {}
	
	
	/**
	 * getContentValues leaves TIPODOCU unset; in the shown code only this setter and the next one
	 * write it, as "A" or "D".
	 */
	public void setContentValueForAcoplamento(ContentValues valores){
		configureContentValue(valores, FLD_TIPODOCU, "A");
	}
	
	public void setContentValueForDesacoplamento(ContentValues valores){
		configureContentValue(valores, FLD_TIPODOCU, "D");
	}
	
	//funcoes de Transmissao

	@Override
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoEnvio) {
		// Transmission runs as a parent with children: each header goes with its DBAcoplamentoItem
		// rows, matched by DOCUMENTO.
		return super.getEstruturaFichaTransmissaoPaiFilho(tipoEnvio, new DBAcoplamentoItem(), FLD_DOCUMENTO);
	}

	@Override
	public RegistroTransmissao recuperaRegistroTransmissao(int tipoEnvio,Cursor cursor) {
			
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
		
		// The document number becomes the key of the returned record and, for type 0, is also
		// placed in the payload.
		String documento=cursor.getString(cursor.getColumnIndex(FLD_DOCUMENTO));
		
		// Every vector starts with six values: 1, 3, 4, the collector number, the IMEI and the app
		// version. The values carry no names, only positions.
		Vector<Object> vetor = new Vector<Object>();
		vetor.addElement(1);
		vetor.addElement(3);
		vetor.addElement(4); 
		vetor.addElement(dbConfiguracao.getNumeroColetor());
		vetor.addElement(dbConfiguracao.getIMEI());
		vetor.addElement(Versao.getVersao());

		// Type 4 adds only the collector; types 1 and 2 add the collector and the GUID; type 0
		// adds the full row. Any other type sends just the six-value header, so type 2 gives 8
		// elements and type 0 gives 26.
		if (tipoEnvio == 4) {
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
		}
		else if (tipoEnvio == 1
			|| tipoEnvio == 2 ) {
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_GUID)));
		}
		else if (tipoEnvio == 0) {

			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIUSUA)));
			vetor.addElement(documento);
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_GUID)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_DATAI)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_HORAI)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_DATAF)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_HORAF)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_TIPODOCU)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIESPE)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_NUMEEQUI)));
			// The version appears here a second time, between the fleet number and the GPS data.
			vetor.addElement(Versao.getVersao());
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_DATA)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_HORA)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_LATITUDE)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_LONGITUDE)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_PROVEDOR)));
			vetor.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_PRECISAO)));
			
		}
		// The record is tagged with "4", the same number getDadosFotoConsulta passes, and is keyed
		// by the document number.
		return  new RegistroTransmissao(
			String.valueOf(4),
			documento, vetor
			);
	}

	@Override
	public int[] recuperaSequenciaCamposValidacao() {
		// An empty array means no fields are named for validation.
		return new int[0];
	}

	@Override
	public void eliminarRegistrosAntigos (int diasDeVidaUtil) throws Exception {
		// Headers and their items whose DATAI is older than the given number of days are deleted
		// together, matched by DOCUMENTO.
		eliminarRegistrosAntigosPaiFilho(diasDeVidaUtil, 
				DBConnection.getInstance(new DBSqlDDL_IP()), this, 
				new DBAcoplamentoItem(), FLD_DOCUMENTO, 
				FLD_DATAI);
	}

	@Override
	public void limparDataBase (Context context) throws Exception {
		DBConnection conexao = DBConnection.getInstance(new DBSqlDDL_IP());
		// Only the item table is passed as a dependent table, so it is cleared along with this
		// one.
		DBTab[] tabelas = {new DBAcoplamentoItem(conexao)};
		limparDataBase(context, conexao, this, tabelas);
	}
	
	@Override
	public String getTituloConsulta(Context context) {
		return context.getString(R.string.ACOPLAMENTO);
	}

	@Override
	public DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta dadosConsulta) {
		return new DadosFotoConsulta(
			4, 
			Integer.parseInt(getDocumento(dadosConsulta)), 
			context.getString(R.string.FICHA_) + " " +getDocumento(dadosConsulta), 
			new ConfiguracaoOnlineIP()
		);
	}

	@Override
	public int getLayoutCabecalho() {
		return 0;
	}

	@Override
	public DadosConsulta getCamposExibicao(Context context) {
		// The QUEBRA_LINHA and FIELD_SEM_LABEL keys are layout markers, not labels. The fleet
		// entry uses the localized label as its column name, which matches the alias built in
		// getConsulta.
		DadosConsulta dados = new DadosConsulta();
		dados.put(context.getString(R.string.IP_DOC_ABREVIADO), FLD_DOCUMENTO);
		dados.put(context.getString(R.string.IP_TIPO), FLD_TIPODOCU);
		dados.put("QUEBRA_LINHA_1", "");
		dados.put(context.getString(R.string.IP_DATA), FLD_DATAF, "");
		dados.put("FIELD_SEM_LABEL_1", FLD_HORAF);
		dados.put("QUEBRA_LINHA_2", "");
		dados.put(context.getString(R.string.IP_FROTA), context.getString(R.string.IP_FROTA));
		return dados;
	}

	@Override
	public DadosConsulta getCamposOrdenacao(Context context) {
		DadosConsulta dados = new DadosConsulta();
		
		// The document is sorted descending, so the newest numbers come first.
		dados.put(context.getString(R.string.IP_DOCUMENTO), FLD_DOCUMENTO+" DESC");
		dados.put(context.getString(R.string.IP_DATA), FLD_DATAF);
		dados.put(context.getString(R.string.IP_FROTA), FLD_NUMEEQUI);
		
		return dados;
	}

	@Override
	public DadosConsulta getCamposExibicaoBT(Context context) {
		return getCamposExibicao(context);
	}
	
	@Override
	public String getLegenda(Context context) {
		return null;
	}
	
	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados filtros) throws Exception {
		return getConsulta(context, filtros.tipoData, filtros.dataInicial,
				filtros.dataFinal, filtros.situacao, filtros.ordenacao,
				filtros.filtro1, filtros.filtro2);
	}

	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context, String tipoData,
			String dataInicial, String dataFinal, String situacao, String campoOrdenacao,
			String filtro1, String filtro2) throws Exception {

		// The fleet column joins species, company and number as "species - company - number" under
		// the localized fleet label; for example, 2, 15 and 101 give "2 - 15 - 101".
		String[] camposExibicao = {
			DB_ACOPLAMENTO+".*", 
			FLD_CODIESPE+" || ' - ' || " + FLD_CODIEMPR+" || ' - ' || " + FLD_NUMEEQUI  +" AS \""+context.getString(R.string.IP_FROTA)+"\""
		};
		
		// whereFilter and whereValues are inherited instance fields, reset here, so one instance
		// should not run two queries at the same time.
		whereFilter = new StringBuffer();
		whereValues = new ArrayList<String>();
		configuraFiltroData (context, DB_ACOPLAMENTO+"."+FLD_DATAF, tipoData, dataInicial, dataFinal);
		// Both name getters return null, so neither filter is applied and a null filtro1 or
		// filtro2 is never dereferenced.
		if (getFieldNameFiltro1()!= null && !filtro1.isEmpty()) {
			whereFilter.append(" AND " + getFieldNameFiltro1() + " = ? ");
			whereValues.add(filtro1);
		}
		if (getFieldNameFiltro2()!= null && !filtro2.isEmpty()) {
			whereFilter.append(" AND " + getFieldNameFiltro2() + " = ? ");
			whereValues.add(filtro2);
		}

		// Only headers with at least one item are kept. configuraFiltroStatusEnvio adds its
		// condition inside the still-open subquery, so the status filter applies to the items'
		// ENVIO, and the append after it closes the parenthesis.
		whereFilter.append(" AND "+DB_ACOPLAMENTO+"."+FLD_DOCUMENTO+" IN ("
		+ "SELECT "+"ACOPLAMENTO_ITEM"+"."+FLD_DOCUMENTO+"  FROM "+"ACOPLAMENTO_ITEM"
		+ " WHERE "+"ACOPLAMENTO_ITEM"+"."+FLD_DOCUMENTO+" > 0 ");
		configuraFiltroStatusEnvio(context, DBAcoplamentoItem.FLD_ENVIO, situacao);
		whereFilter.append(")");
		
		// The collected values are copied, in order, to an array for the ? placeholders.
		String[] filtros = new String[whereValues.size()];
		for (int i = 0; i < whereValues.size(); i++) {
			filtros[i] = whereValues.get(i);
		}
		return configuraDadosConsulta(context, camposExibicao, DB_ACOPLAMENTO, whereFilter.toString(), filtros, campoOrdenacao);
	}
	
	@Override
	public ArrayList<DadosConsulta> getConsultaBT(Context context,ArrayList<String[]> filtros) throws Exception {
		return null;
	}
	
	@Override
	public ContentValues getContentValues(long id, Hashtable<String, String> valores) {
		return null;
	}
	
	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta dadosConsulta) {
		
		ArrayList<DadosDetalheConsulta> dadosDetalheConsulta = new ArrayList<DadosDetalheConsulta>();
		
		dadosDetalheConsulta.add(DadosDetalheConsulta.add(context.getString(R.string.IP_DOCUMENTO)       , dadosConsulta.getDado(FLD_DOCUMENTO)));
		dadosDetalheConsulta.add(DadosDetalheConsulta.add(context.getString(R.string.IP_TIPO)            , dadosConsulta.getDado(FLD_TIPODOCU)));
		dadosDetalheConsulta.add(DadosDetalheConsulta.add(context.getString(R.string.IP_DTHORA)+":"      , dadosConsulta.getDado(FLD_DATAF) + " - "+dadosConsulta.getDado(FLD_HORAF)));
		dadosDetalheConsulta.add(DadosDetalheConsulta.add(context.getString(R.string.IP_ESPECIE)+":"    , dadosConsulta.getDado(FLD_CODIESPE)+" - "+new TabEspecie().getDescricao(dadosConsulta.getDado(FLD_CODIESPE))));
		dadosDetalheConsulta.add(DadosDetalheConsulta.add(context.getString(R.string.IP_EMPRESA)+":"    , dadosConsulta.getDado(FLD_CODIEMPR)+" - "+new TabEmpresa().getDescricao(dadosConsulta.getDado(FLD_CODIEMPR))));
		dadosDetalheConsulta.add(DadosDetalheConsulta.add(context.getString(R.string.IP_FROTA)+":"      , 
			dadosConsulta.getDado(FLD_NUMEEQUI)+" - "+new TabFrota().getDescricao(dadosConsulta.getDado(FLD_CODIESPE), dadosConsulta.getDado(FLD_CODIEMPR), dadosConsulta.getDado(FLD_NUMEEQUI))));
		
		return dadosDetalheConsulta;
	}
	
	@Override
	public String getTitleFiltro1(Context context) {
		return null;
	}
	
	@Override
	public String getTitleFiltro2(Context context) {
		return null;
	}
	
	@Override
	public String getFieldNameFiltro1() {
		return null;
	}
	
	@Override
	public String getFieldNameFiltro2() {
		return null;
	}
	
	@Override
	public int getFieldIDFiltro1() {
		return 0;
	}
	
	@Override
	public int getFieldIDFiltro2() {
		return 0;
	}

	@Override
	public String getDocumento(DadosConsulta dadosConsulta) {
		return dadosConsulta.getDado(FLD_DOCUMENTO);
	}
	
	@Override
	public Impressao getImpressao(DadosConsulta dadosConsulta) {
		return null;
	}
	
	@Override
	public String getDescricaoFiltro1(String codigoFiltro1) {
		return null;
	}
	
	@Override
	public String getDescricaoFiltro2(String codigoFiltro2) {
		return null;
	}
	
	@Override
	public void consisteFiltro1(Context context, String filtro1ID) throws Exception { }
	
	@Override
	public void consisteFiltro2(Context context, String filtro2ID) throws Exception { }
	
	@Override
	public int getMenuConsulta() {
		return R.menu.menu_consulta_itens;
	}
	
	@Override
	public boolean customizaDadosConsulta(Context context, DadosConsulta consulta,String campo, String valor) {
		
		// Only TIPODOCU and the three FROTA_ item columns with a non-blank value are rewritten;
		// returning false leaves every other value as it is.
		if  ( 
			(   campo.equalsIgnoreCase(FLD_TIPODOCU) 
				|| campo.equalsIgnoreCase("FROTA_CODIESPE")
				|| campo.equalsIgnoreCase("FROTA_CODIEMPR")
				|| campo.equalsIgnoreCase("FROTA_NUMEEQUI")
			
			)

			&& valor != null
			&&! valor.trim().isEmpty()
			
		){
			if (campo.equalsIgnoreCase(FLD_TIPODOCU)) {
				// Any value other than "A" (in either case) is shown as uncoupling.
				valor = valor.equalsIgnoreCase(TIPO_ACOPLAMENTO) ? context.getString(R.string.ACOPLAMENTO) : context.getString(R.string.IP_DESACOPLAMENTO);
			} else if (campo.equalsIgnoreCase("FROTA_CODIESPE")) {
				if (tabEspe == null)
					tabEspe = new TabEspecie();
				
				codiEspe = valor;
				valor = valor + " - "+tabEspe.getDescricao(valor);
			} else if (campo.equalsIgnoreCase("FROTA_CODIEMPR")) {
				if (tabEmpr == null)
					tabEmpr = new TabEmpresa();
				
				codiEmpr = valor;
				valor = valor + " - "+tabEmpr.getDescricao(valor);
			} else if (campo.equalsIgnoreCase("FROTA_NUMEEQUI")) {
				if (tabFrota== null)
					tabFrota = new TabFrota();
				
				// The fleet description uses the species and company codes kept from earlier
				// calls. This relies on FROTA_CODIESPE and FROTA_CODIEMPR being handled before
				// FROTA_NUMEEQUI, which is the column order getConsultaItens selects.
				valor = valor + " - "+tabFrota.getDescricao(codiEspe, codiEmpr, valor);
			}
			consulta.put(campo, valor);
			
			return true;
		}
		
		
		return false;
	}
	
	@Override
	public boolean onContextMenuItemSelected(ListaConsulta listaConsulta,int menuItemID) {
		return false;
	}
	
	@Override
	public int getVersaoConsulta() {
		return 3;
	}

	/**
	 * The creator reads nothing from the parcel and returns a fresh instance built with the
	 * no-argument constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DBAcoplamento createFromParcel(Parcel in) {
			return new DBAcoplamento(); }

		public DBAcoplamento[] newArray(int size) {return new DBAcoplamento[size];}
	};

	private DBAcoplamento(Parcel parcel) {
		super(parcel);
	}

	@Override
	public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta dadosConsulta) {
		return null;
	}

	@Override
	public View getViewItemPersonalizada(Context context, DadosConsulta dadosConsulta) {
		return null;
	}

	

	@Override
	public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {

		DadosConsulta dados = new DadosConsulta();
		
		// These keys carry the FROTA_ prefix so they match the item columns that getConsultaItens
		// selects and that customizaDadosConsulta rewrites.
		dados.put(context.getString(R.string.IP_ESP), "FROTA_"+FLD_CODIESPE);
		dados.put("QUEBRA_LINHA_1", "");
		dados.put(context.getString(R.string.IP_EMP), "FROTA_"+FLD_CODIEMPR);
		dados.put("QUEBRA_LINHA_2", "");
		dados.put(context.getString(R.string.IP_FROTA), "FROTA_"+FLD_NUMEEQUI);
		

		HashMap<String, DadosConsulta> dadosConsultaItem = new  HashMap<String, DadosConsulta>();
		
		dadosConsultaItem.put(context.getString(R.string.ACOPLAMENTO_ITEM), dados); 
		
		return dadosConsultaItem;
	}
	
	@Override
	public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens( Context context, String documento, String tipoEnvio) throws Exception {
		ArrayList<DadosConsulta> dadosConsulta = null;
		HashMap<String, ArrayList<DadosConsulta>> dadosConsultaItem = new  HashMap<String, ArrayList<DadosConsulta>>();
		
		String campos[] = {
			"FROTA_"+FLD_CODIESPE, 
			"FROTA_"+FLD_CODIEMPR,
			"FROTA_"+FLD_NUMEEQUI}; 

		// Selects the items of the document whose ENVIO is not the given tipoEnvio, ordered by ID.
		String clausulaSQL = 
			FLD_DOCUMENTO+" = ? "
			+ "AND " + DBAcoplamentoItem.FLD_ENVIO + " <> ?";
		
		String valoresSQL[] = {documento, tipoEnvio};  

		// If the query throws, the list stays null and is stored as null under the item label.
		try {
			dadosConsulta = configuraDadosConsulta(context, campos, "ACOPLAMENTO_ITEM", clausulaSQL, valoresSQL, "ID");
		} catch (Exception e) { }

		dadosConsultaItem.put(context.getString(R.string.ACOPLAMENTO_ITEM), dadosConsulta); 
		
		return dadosConsultaItem;
	}
	
	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhesBT (Context context, DadosConsulta dadosConsulta ) {
		return getDetalhes(context, dadosConsulta);
	}

	@Override
	public List<FichaGPS> getConsultaGPS (Context context, PersonalizacaoMapa personalizacao) throws Exception {
		String[] camposExibicao = {
			FLD_DOCUMENTO, FLD_TIPODOCU, FLD_DATAI, FLD_HORAI, FLD_CODIESPE, FLD_CODIEMPR, FLD_NUMEEQUI, FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE
		};
		
		String[] labelCamposExibicao = {
			context.getString(R.string.IP_DOC_ABREVIADO), context.getString(R.string.IP_DATA), context.getString(R.string.IP_TIPO), context.getString(R.string.IP_FROTA), null
		};
		
		StringBuilder sqlClause = new StringBuilder();
		List<String> parameters = new ArrayList<String>();
		// The map is filtered on DATAI, using the date filter and range chosen in the
		// personalization; the collected parameters are then copied to an array.
		configuraFiltroData (context, sqlClause, parameters, DBAcoplamento.FLD_DATAI, 
			personalizacao.getSelectedFiltroData(), personalizacao.getSelectedDataInic(), 
			personalizacao.getSelectedDataFina()
		);
		
		String[] campoParametros = new String[parameters.size()];
		parameters.toArray(campoParametros);
		
		
		String[] camposData = {FLD_DATAI, FLD_HORAI};
		String[] camposSituacao = {FLD_TIPODOCU};
		String[] camposFicha = {FLD_CODIESPE, FLD_CODIEMPR, FLD_NUMEEQUI};
		
		// The markers are blue. Date and time come from DATAI and HORAI, the status from TIPODOCU,
		// and the species, company and fleet number identify each form.
		return configuraFichasGPS(context.getString(R.string.ACOPLAMENTO), camposExibicao, DB_ACOPLAMENTO, 
			sqlClause.toString(), campoParametros, DBAcoplamento.FLD_DOCUMENTO, labelCamposExibicao, FLD_DOCUMENTO,
			camposData, camposSituacao, camposFicha, FichaGPS.C_MARKER_BLUE
		);
	}

}
