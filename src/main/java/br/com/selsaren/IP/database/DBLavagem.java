/*
 * Stores records in the LAVAGEM table and serves every screen and channel that reads them back.
 * getContentValues turns a filled form into a row, stamping start and end times, the collector
 * number, login user and shift, a random hash and GPS data; recuperaRegistroTransmissao packs
 * stored rows into vectors whose layout depends on the requested type. The query methods build
 * filtered, ordered lists, detail lines, map points and Bluetooth rows, and customizaDadosConsulta
 * swaps codes for "code - description" text. The form's start time and the last-save time are
 * static and shared by all instances, so novaFicha must run when a new form opens, before
 * getContentValues.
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
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabExecutor;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabPonto;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * Inherits the connection, the GPS and status column names and the query helpers from DBTab; the
 * DBConsulta methods below supply titles, fields, ordering, filters and details for the query
 * screens.
 */
public class DBLavagem extends DBTab implements DBConsulta {
	/**
	 * Start of the last saved record, static so it outlives any single instance; it begins at
	 * class-load time, and getContentValues compares each new start with it and then moves it to
	 * that record's start.
	 */
	private static String data_ultima_gravacao = DataHora.getDataAtual(); 
	private static String hora_ultima_gravacao = DataHora.getHoraAtual(false); 
	/**
	 * Start of the form being filled, set by novaFicha and possibly pushed forward by
	 * getContentValues; it stays null until novaFicha first runs.
	 */
	private static String dataInicial;
	private static String horaInicial;
	
	/**
	 * Marks the start of a new form with the current date and time; it must be called when the
	 * form opens, because getContentValues takes these values as the record's start.
	 */
	public static void novaFicha(){
		dataInicial = DataHora.getDataAtual();
		horaInicial = DataHora.getHoraAtual(false);
	}
	
	
	
	
	//DADOS DA TABELA LAVAGEM
	public static final String DB_LAVAGEM = "LAVAGEM";
	public static final String FLD_DOCUMENTO = "DOCUMENTO";
	public static final String FLD_COLETOR = "COLETOR";
	public static final String FLD_DATA_I = "DATA_I";
	public static final String FLD_HORA_I = "HORA_I";
	public static final String FLD_DATA_F = "DATA_F";
	public static final String FLD_HORA_F = "HORA_F";
	public static final String FLD_CODIESPE = "CODIESPE"; 
	public static final String FLD_CODIEMPR = "CODIEMPR";
	public static final String FLD_CODIIMPL = "CODIIMPL";
	public static final String FLD_CODIPOAB = "CODIPOAB";
	public static final String FLD_CODIEXEC = "CODIEXEC";
	
	public static final String FLD_VALOR = "VALOR";

	public static final String FLD_CODITURN = "CODITURN";
	public static final String FLD_CODIUSUA = "CODIUSUA";
	public static final String FLD_OBS = "OBS";
	public static final String FLD_HASH_ID = "HASH_ID";
	
	/**
	 * The GPS, send and valid names in this list are inherited DBTab constants rather than fields
	 * declared in this class.
	 */
	public static final String[] COLUNAS = { FLD_DOCUMENTO, FLD_COLETOR, FLD_DATA_I, FLD_HORA_I, FLD_DATA_F, FLD_HORA_F, FLD_CODIESPE, FLD_CODIEMPR, FLD_CODIIMPL, FLD_CODIPOAB,
			FLD_CODIEXEC, FLD_VALOR, FLD_CODITURN, FLD_CODIUSUA, FLD_OBS, FLD_HASH_ID, FLD_GPS_DATA, FLD_GPS_HORA, FLD_GPS_PRECISAO, FLD_GPS_PROVEDOR, FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE, FLD_ENVIO, FLD_VALIDA };
	
	/**
	 * These ALTER statements add OBS and HASH_ID to an existing LAVAGEM table that lacks them;
	 * their types match the CREATE script, so tables built either way end up with the same column
	 * definitions.
	 */
	static final String SCRIPT_DB_LAVAGEM_ADD_COLUMN_FLD_OBS = "ALTER TABLE "+DB_LAVAGEM+" ADD "+FLD_OBS+" VARCHAR2(200)";
	static final String SCRIPT_DB_LAVAGEM_ADD_COLUMN_HASH_ID = "ALTER TABLE "+DB_LAVAGEM+" ADD "+FLD_HASH_ID+" VARCHAR2(50)";
	
	
	/**
	 * DOCUMENTO is an AUTOINCREMENT key, and getContentValues does not put it, so SQLite assigns
	 * it on insert. Dates, times, the implement code and the value are all stored as text.
	 */
	static final String SCRIPT_DB_LAVAGEM ="CREATE TABLE "+DB_LAVAGEM+" ( "
	+FLD_DOCUMENTO+" INTEGER PRIMARY KEY AUTOINCREMENT, "
	+FLD_COLETOR+" INTEGER(5),   "
	+FLD_DATA_I+" VARCHAR2(10), "
	+FLD_HORA_I+" VARCHAR2(10), "
	+FLD_DATA_F+" VARCHAR2(10), "
	+FLD_HORA_F+" VARCHAR2(10), "
	+FLD_CODIESPE+" INTEGER(1),   "
	+FLD_CODIEMPR+" INTEGER(5),   "
	+FLD_CODIIMPL+" VARCHAR2(10), "
	+FLD_CODIPOAB+" INTEGER(5),   "
	+FLD_CODIEXEC+" INTEGER(10),  "
	+FLD_VALOR+" VARCHAR2(15), "
	+FLD_CODITURN+" INTEGER(5),   "
	+FLD_CODIUSUA+" INTEGER(10),  "
	+FLD_OBS+" VARCHAR2(200), "
	+FLD_HASH_ID+" VARCHAR2(50), "
	
	+DEFINICAO_COLUNAS_GPS+", "
	+DEFINICAO_COLUNAS_ENVIO+""	
+" ); ";


	//************************************************************************************************************************************//
		
	private static String codiEmpr;
	/**
	 * Description lookups that customizaDadosConsulta creates on first use and then reuses for
	 * every later row handled by the same instance.
	 */
	private TabImplemento tabImpl;
	private TabPonto tabPoab;
	
	private DBLavagem(DBConnection dbConnection, String tabela, String[] colunas) {
		super(dbConnection, tabela, colunas);
	}
	
	private DBLavagem(String[] colunas) {
		this(DBConnection.getInstance(new DBSqlDDL_IP()), DB_LAVAGEM, colunas);
	}	

	/**
	 * Uses the full COLUNAS list and the connection that DBConnection.getInstance returns for the
	 * DBSqlDDL_IP schema.
	 */
	public DBLavagem() {
		this(COLUNAS);
	}

	/**
	 * Builds the insert values for a new record. The start comes from novaFicha unless the
	 * consistency check fails, the end is the current time, and the six form fields are read by
	 * position; afterwards the last-save time moves to this record's start.
	 */
	@Override
	public ContentValues getContentValues(Context context,	FieldsFicha fields, Location currentLocation) {
		// When Global.consisteDataHoraGravacaoFicha rejects the start against the last saved
		// start, the start becomes the last save plus one minute; e.g. a last save at 14:30 gives
		// a start of 14:31.
		if (!Global.consisteDataHoraGravacaoFicha(dataInicial,horaInicial,data_ultima_gravacao,hora_ultima_gravacao)){
			DataHora dataHora = DataHora.adicionaMinutoInDataHora(data_ultima_gravacao, hora_ultima_gravacao, 1);
			dataInicial = dataHora.data;
			horaInicial = dataHora.hora;
		}

		String datafinal = DataHora.getDataAtual();
		String horafinal = DataHora.getHoraAtual(false);
		
		// data/hora final anterior a inicial: usa a inicial
		if(DataHora.comparaDataHora(datafinal, horafinal, dataInicial, horaInicial)==2){
			datafinal = dataInicial;
			horafinal = horaInicial;
		}
		
		//obtem numero do coletor
		DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_IP());
		// A new DBConfiguracao is opened on every call to read the collector number kept in the
		// configuration.
		String coletor = dbConfiguracao.getNumeroColetor();

		ContentValues values = new ContentValues();
		
		values.put(FLD_COLETOR, coletor);	
		
		// A random UUID with its dashes removed is 32 hex characters, which fits the 50-character
		// HASH_ID column; the transmission layouts for types 0, 1 and 2 send it.
		values.put(FLD_HASH_ID, UUID.randomUUID().toString().replace("-", ""));
		
		values.put(FLD_DATA_I, dataInicial);
		values.put(FLD_HORA_I, horaInicial);
		
		values.put(FLD_DATA_F, datafinal);
		values.put(FLD_HORA_F, horafinal);
		values.put(FLD_CODITURN, Login.LOGIN_TURNO);
		values.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);
		values.put(FLD_CODIESPE, Global.ESPECIE_IMPLEMENTO);		
		
		// Every new row starts with both flags at 0; the situation filter in the list query reads
		// FLD_ENVIO.
		values.put(FLD_ENVIO, 0);	
		values.put(FLD_VALIDA, 0);
		
		// Obtem Valores (empresa, implemento, ponto, executor, valor, observacao)
		Integer[] idsCampos = new Integer[] { Global.LV_EMPRESA, Global.LV_IMPLEMENTO, Global.LV_PONTO, Global.LV_EXECUTOR, Global.LV_VALOR, Global.LV_OBSERVACAO };
		// valores is read by position, so its order must match idsCampos: index 0 company, 1
		// implement, 2 point, 3 executor, 4 value, 5 observation.
		String[] valores = fields.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(idsCampos));

		configureContentValue(values, FLD_CODIEMPR, valores[0]);
		configureContentValue(values, FLD_CODIIMPL, valores[1]);
		configureContentValue(values, FLD_CODIPOAB, valores[2]);
		configureContentValue(values, FLD_CODIEXEC, valores[3]);
		configureContentValue(values, FLD_VALOR, valores[4]);
		configureContentValue(values, FLD_OBS, valores[5]);
		
		
		// Must follow the field copy above, because it only fills the company and the observation
		// when they are still null after that copy.
		configuraValorAtributoEspecial(values);

		// The start, not the end, is saved as the last save, so the next record's start is checked
		// against this record's start.
		data_ultima_gravacao = dataInicial;
		
		hora_ultima_gravacao = horaInicial;

		// DADOS GPS
		configureGPSContentValue(values, currentLocation);

		
		return values;
	}
	
	/**
	 * A missing company falls back to TabImplemento.CODIEMPR, and a null observation becomes an
	 * empty string.
	 */
	private void configuraValorAtributoEspecial(ContentValues values){
		if (values.getAsString(FLD_CODIEMPR) == null)
			configureContentValue(values, FLD_CODIEMPR, TabImplemento.CODIEMPR);
		
		// Configura Observacao nula
		if (values.getAsString(FLD_OBS) ==null)
			configureContentValue(values, FLD_OBS, "");
	}
	

	/**
	 * Always returns null; this class builds rows only through the form overload above.
	 */
	@Override
	public ContentValues getContentValues(long chave, Hashtable<String, String> campos){
		return null;		
	}
	
	
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipo){			
		return getEstruturaFichaTransmissao(tipo);			
	}
	
	/**
	 * Turns the cursor's current row into a transmission record. Six header items are always
	 * added. Type 4 then appends only the collector (7 items), types 1 and 2 add the collector,
	 * end date and time, point and hash (11 items), and type 0 adds the full row with GPS (27
	 * items). Any other type leaves the header alone.
	 */
	public RegistroTransmissao recuperaRegistroTransmissao(int tipo, Cursor cursor){
		
		// obtem cada registro do banco
		String documento =cursor.getString(cursor.getColumnIndex(FLD_DOCUMENTO));

		Vector<Object> vRegistro = new Vector<Object>();
		
		// cabecalho
		DBConfiguracao configuracao = new DBConfiguracao(new DBSqlDDL_IP());		
		// The header is fixed at six items: version 1, message id 3, document count 1, collector,
		// IMEI and app version. Data items therefore start at index 6, which is where
		// getConsultaBT begins reading.
		vRegistro.add(1);    						// numero versao
		vRegistro.add(3);							// id mensagem
		vRegistro.add(1);							// qtd docs
		vRegistro.add(configuracao.getNumeroColetor());    // coletor
		vRegistro.add(configuracao.getIMEI());      // imei
		vRegistro.add(Versao.getVersao());		// versao
		
		if(tipo == 4){
			vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));        				// numero coletor
		}

		// dados
		else if(tipo == 1 || tipo == 2)	{ // dados coletor

		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));        				// numero coletor
	
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_DATA_F)));        					// data final
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_HORA_F)));        					// hora final
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_CODIPOAB)));						// ponto abastecimento
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_HASH_ID)));						// hash_id
		}
	
		else if(tipo == 0)	{ // dados coletor

		// In the full layout the collector lands at index 6, the user at 7, the document at 8, and
		// so on up to the shift at 17, the same positions getConsultaBT reads back. The app
		// version goes out a second time here, after the hash.
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));        					// numero coletor
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_CODIUSUA)));        					// usuario
		vRegistro.add(documento);	     																// documento
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_DATA_F)));        					// data final
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_HORA_F)));        					// hora final
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_CODIESPE)));        					// especie
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)));						// empresa
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_CODIIMPL)));						// frota
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_CODIPOAB)));						// ponto abastecimento
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_VALOR)));							// valor
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_CODIEXEC)));						// executor
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_CODITURN)));						// turno
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_OBS)));								// observacao
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_HASH_ID)));								// hash
		vRegistro.add(Versao.getVersao());																// versao
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_GPS_DATA)));        					// data gps
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_GPS_HORA)));        					// hora gps		
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_GPS_LATITUDE)));						// latitude
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_GPS_LONGITUDE)));					// longitude
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_GPS_PROVEDOR)));						// provedor	
		vRegistro.add(cursor.getString(cursor.getColumnIndex(FLD_GPS_PRECISAO)));						// precisao	
		}
		
		// Chave
		String chave = String.valueOf(1);
			
		// The key is the constant "1" for every record; the document number is passed beside it as
		// the second argument.
		return new RegistroTransmissao(chave, documento, vRegistro);
	}
	
	public int[] recuperaSequenciaCamposValidacao(){
		return new int[]{0, 1, 2, 3, 4, 7, 8, 12};
	}
	
	
	/**
	 * A row's age is judged by its start date DATA_I, with DOCUMENTO as the row key, through the
	 * DBTab helper.
	 */
	@Override
	public void eliminarRegistrosAntigos(int qtdDiasApagar) throws Exception{
		this.eliminarRegistrosAntigos(qtdDiasApagar, DBLavagem.FLD_DOCUMENTO,DBLavagem.FLD_DATA_I);
	}
	
	
	@Override
	public void limparDataBase(Context context) throws Exception {
		super.limparDB(context, true);
	}
	
	
	///////////////////////
	// CONSULTA
	///////////////////////
	
	@Override
	public String getTituloConsulta(Context context) {
		// getConsultaGPS passes the same string as the first argument to configuraFichasGPS.
		return context.getString(R.string.LAVAGEM);
	}


	@Override
	public String getLegenda(Context context) {
		return null;
	}


	@Override
	public int getLayoutCabecalho() {
		return 0;
	}


	@Override
	public int getMenuConsulta() {
		return R.menu.menu_consulta_detalhes;
	}


	@Override
	public View getViewItemPersonalizada(Context context, DadosConsulta consulta) {
		return null;
	}
	
	
	/**
	 * Entries are put in this order: document, end date, QUEBRA_LINHA_1 with an empty value,
	 * point, QUEBRA_LINHA_2, the company with an extra "-" argument, and then the implement under
	 * FIELD_SEM_LABEL_1.
	 */
	@Override
	public DadosConsulta getCamposExibicao(Context context) {
		DadosConsulta d = new DadosConsulta();
	
		d.put(context.getString(R.string.IP_DOC_ABREVIADO), FLD_DOCUMENTO);
		d.put(context.getString(R.string.IP_DATA), FLD_DATA_F);
		d.put("QUEBRA_LINHA_1", "");
		d.put(context.getString(R.string.IP_PONTO), FLD_CODIPOAB);
		d.put("QUEBRA_LINHA_2", "");
		d.put(context.getString(R.string.IP_FROTA), FLD_CODIEMPR, "-");
		d.put("FIELD_SEM_LABEL_1", FLD_CODIIMPL);
		

		return d;
	}	
	
	
	/**
	 * Each value is an ORDER BY fragment: the document in descending order, so the highest number
	 * comes first, and the end date and the implement code in ascending order.
	 */
	@Override
	public DadosConsulta getCamposOrdenacao(Context context) {
		DadosConsulta d = new DadosConsulta();
		
		d.put(context.getString(R.string.IP_DOCUMENTO), FLD_DOCUMENTO + " DESC");
		d.put(context.getString(R.string.IP_DATA), FLD_DATA_F);
		d.put(context.getString(R.string.IP_FROTA), FLD_CODIIMPL);
			
		return d;
	}

	
	@Override
	public String getDocumento(DadosConsulta consulta) {		
		return null;
	}

	
	@Override
	public boolean onContextMenuItemSelected(ListaConsulta activity, int tipo_operacao) {
		return false;
	}


	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados filtros)throws Exception {
		
		return getConsulta(context,filtros.tipoData,filtros.dataInicial,filtros.dataFinal, filtros.situacao, filtros.ordenacao, filtros.filtro1, filtros.filtro2);
	}
	
	
	/**
	 * Builds the WHERE text and its ? arguments from the filters, then passes the query and the
	 * row mapping to configuraDadosConsulta; the date filter runs on the end date DATA_F.
	 */
	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context, String tipoData, String dataInicial, String dataFinal, String situacao,
			String ordenacao, String filtro1, String filtro2)throws Exception {

		String[] campos = {"LAVAGEM.*"};
		
		// whereFilter and whereValues are inherited fields, replaced on every call so clauses from
		// an earlier query do not carry over before the blocks below append to them.
		whereFilter    = new StringBuffer();
		whereValues    = new ArrayList<String>();
		
		configuraFiltroData(context, FLD_DATA_F, tipoData, dataInicial, dataFinal);
		
		String campoFiltro1 = getFieldNameFiltro1();
		// Both filter column getters return null in this class, so neither block adds a clause; if
		// one returned a column, the matching filtro argument would have to be non-null, because
		// length() is called on it.
		if (campoFiltro1!=null && filtro1.length()>0){
			whereFilter.append(" AND ").append(campoFiltro1).append(" = ? ");
			whereValues.add(filtro1);
		}
		
		String campoFiltro2 = getFieldNameFiltro2();
		if (campoFiltro2!=null && filtro2.length()>0){
			whereFilter.append(" AND ").append(campoFiltro2).append(" = ? ");
			whereValues.add(filtro2);
		}
		
		//configura a situacao
		configuraFiltroStatusEnvio(context, DBTab.FLD_ENVIO, situacao);
		
		//obtem o array de argumentos para a selecao
		String[] selectionArgs = new String[whereValues.size()];
		// Copies the arguments into an array in the same order as the ? marks appended above.
		for (int i=0; i < whereValues.size(); i++){
			selectionArgs[i] = whereValues.get(i);
		}
		
		return configuraDadosConsulta(context, campos, DBLavagem.DB_LAVAGEM, whereFilter.toString(), selectionArgs, ordenacao);
	}


	/**
	 * Builds label and value lines for one row. The shift, executor, value and observation lines
	 * are skipped when they are empty strings. The shift, company and executor codes get a
	 * description through a new table object each time, and the value is formatted with two
	 * decimals.
	 */
	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta consulta) {
		ArrayList<DadosDetalheConsulta> dados = new ArrayList<DadosDetalheConsulta>();
		
		dados.add(DadosDetalheConsulta.add(context.getString(R.string.IP_DOCUMENTO), consulta.getDado(DBLavagem.FLD_DOCUMENTO)));
		dados.add(DadosDetalheConsulta.add(context.getString(R.string.IP_DTHORA)+":", consulta.getDado(DBLavagem.FLD_DATA_F)+" - "+consulta.getDado(DBLavagem.FLD_HORA_F) ));
		if(!consulta.getDado(DBLavagem.FLD_CODITURN).equals("")){
			dados.add(DadosDetalheConsulta.add(context.getString(R.string.IP_TURNO)+":", consulta.getDado(FLD_CODITURN)+" - "+new TabTurno().getDescricao(consulta.getDado(FLD_CODITURN)) ));
		}		
		dados.add(DadosDetalheConsulta.add(context.getString(R.string.IP_PONTO)+":", consulta.getDado(DBLavagem.FLD_CODIPOAB)));
		dados.add(DadosDetalheConsulta.add(context.getString(R.string.IP_EMPRESA)+":", consulta.getDado(FLD_CODIEMPR)+" - "+new TabEmpresa().getDescricao(consulta.getDado(FLD_CODIEMPR))));
		dados.add(DadosDetalheConsulta.add(context.getString(R.string.IP_IMPLEMENTO)+":", consulta.getDado(DBLavagem.FLD_CODIIMPL)));
		
		if(!consulta.getDado(DBLavagem.FLD_CODIEXEC).equals("")){
			dados.add(DadosDetalheConsulta.add(context.getString(R.string.IP_EXECUTOR)+":", consulta.getDado(FLD_CODIEXEC)+" - "+new TabExecutor().getDescricao(consulta.getDado(FLD_CODIEXEC)) ));
		}

		if(!consulta.getDado(DBLavagem.FLD_VALOR).equals(""))
			dados.add(DadosDetalheConsulta.add(context.getString(R.string.IP_VALOR)+":", Decimal.formatDouble(consulta.getDado(DBLavagem.FLD_VALOR),2)));
		
		if(!consulta.getDado(DBLavagem.FLD_OBS).equals(""))
			dados.add(DadosDetalheConsulta.add(context.getString(R.string.IP_OBS)+":", consulta.getDado(DBLavagem.FLD_OBS)));
			
		return dados;
	}
	
	
	@Override
	public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String documento, String situacao) throws Exception{
		return null;
	}
	
	@Override
	public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {
		return null;
	}
	
	
	///////////////////////
	// FILTRO
	///////////////////////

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
	public int getFieldIDFiltro1() {
		return 0;
	}
	
	@Override
	public String getFieldNameFiltro2() {
		return null;
	}
	
	@Override
	public int getFieldIDFiltro2() {
		return 0;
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
	public void consisteFiltro1(Context activity, String codigo) throws Exception {
	
	}
	
	@Override
	public void consisteFiltro2(Context activity, String codigo) throws Exception {
	
	}
	
	
	
	//DADOS ESPECIFICOS PARA OPERACOES DE BLUETOOTH
	
	
	@Override
	public ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> linhas)	throws Exception {
		
		// Maps rows from Bluetooth operations: indices 0 to 5 are skipped, and 6 to 17 follow the
		// type 0 layout from recuperaRegistroTransmissao. Each row must therefore hold at least 18
		// entries, or the index reads fail.
		ArrayList<DadosConsulta> dados = new ArrayList<DadosConsulta>();
		
		for(String[] fields : linhas){
			DadosConsulta dc = new DadosConsulta();
		
				dc.put(FLD_COLETOR, fields[6]);
				dc.put(FLD_CODIUSUA, fields[7]);
				dc.put(FLD_DOCUMENTO, fields[8]);
				dc.put(FLD_DATA_F, fields[9]);
				dc.put(FLD_HORA_F, fields[10]);
				dc.put(FLD_CODIESPE, fields[11]);
				dc.put(FLD_CODIEMPR, fields[12]);
				dc.put(FLD_CODIIMPL, fields[13]);
				dc.put(FLD_CODIPOAB, fields[14]);
				// A "0" value, executor or shift becomes "", which getDetalhes treats as empty and
				// omits; e.g. an executor of "0" produces no executor line.
				dc.put(FLD_VALOR, fields[15].equals("0")? "":fields[15]);
				dc.put(FLD_CODIEXEC, fields[16].equals("0")? "":fields[16]);
				dc.put(FLD_CODITURN, fields[17].equals("0")? "":fields[17]);
			
			dados.add(dc);
		}
		
		return dados;
	}
	

	/**
	 * Bluetooth rows reuse the normal display layout and detail builder.
	 */
	@Override
	public DadosConsulta getCamposExibicaoBT(Context context) {
		return getCamposExibicao(context);
	}

	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta consulta) {
		return  getDetalhes(context, consulta);
	}

	@Override
	public int getVersaoConsulta() {
		return 3;
	}
	
	
	//DADOS PARA A CONSULTA GPS
	public List<FichaGPS> getConsultaGPS(Context context, PersonalizacaoMapa personalizacaoMapa) throws Exception{			
		// Unlike the list, which filters on the end date, the map filters and times its points by
		// the start date and time. labels holds the document, date and frota captions plus a
		// trailing null.
		String[] camposSelect = {DBLavagem.FLD_DOCUMENTO, DBLavagem.FLD_DATA_I, DBLavagem.FLD_HORA_I, DBLavagem.FLD_CODIEMPR, DBLavagem.FLD_CODIIMPL, DBLavagem.FLD_GPS_LATITUDE, DBLavagem.FLD_GPS_LONGITUDE};		
		String[] labels = {context.getString(R.string.IP_DOC_ABREVIADO), context.getString(R.string.IP_DATA), context.getString(R.string.IP_FROTA), null};
		
		StringBuilder whereFilter    = new StringBuilder();
		List<String> whereValues    = new ArrayList<String>();
		
		configuraFiltroData(context, whereFilter, whereValues, DBLavagem.FLD_DATA_I, personalizacaoMapa.getSelectedFiltroData(), personalizacaoMapa.getSelectedDataInic(), personalizacaoMapa.getSelectedDataFina());
		
		//obtem o array de argumentos para a selecao
		String[] whereValuesArray = new String[whereValues.size()];
		whereValues.toArray(whereValuesArray);
		
		// Campos de tempo
		String[] dateTimeFields = {FLD_DATA_I, FLD_HORA_I};
		
		// Campos de frota
		String[] vehicleFields ={FLD_CODIEMPR, FLD_CODIIMPL};
		String[] categoryFields = null;

		// Passes the document as both the order column and the key column, the start fields as
		// time, company and implement as vehicle fields, no category fields, and a yellow marker.
		return configuraFichasGPS(context.getString(R.string.LAVAGEM), camposSelect, DB_LAVAGEM, whereFilter.toString(), whereValuesArray, DBLavagem.FLD_DOCUMENTO, labels, DBLavagem.FLD_DOCUMENTO, dateTimeFields, vehicleFields, categoryFields, FichaGPS.C_MARKER_YELLOW);		
	}
	
	
	/**
	 * For non-blank point, company and implement values, the code becomes "code - description",
	 * and only then is true returned. The company value stays as it is but is saved in static
	 * codiEmpr, which the implement lookup then uses, so a row's company must be handled before
	 * its implement, or the previous row's company is used.
	 */
	@Override
	public boolean customizaDadosConsulta(Context context, DadosConsulta consulta, String key,String value) {
		
		boolean substituirValor=false;
		String codigo = value;
		
		if (	key.equalsIgnoreCase(FLD_CODIPOAB) ||
				key.equalsIgnoreCase(FLD_CODIEMPR) ||
				key.equalsIgnoreCase(FLD_CODIIMPL)){
			
			if (codigo!=null && codigo.trim().length()>0){
				substituirValor = true;
				
				if (key.equalsIgnoreCase(FLD_CODIPOAB)){
					if (tabPoab==null) tabPoab=new TabPonto();
					codigo = value+" - "+tabPoab.getDescricao(value);
				}
				else if (key.equalsIgnoreCase(FLD_CODIEMPR)){
					// Static, so every instance shares it, and it keeps the last company code seen
					// until the next company key arrives.
					DBLavagem.codiEmpr=value;
				}
				else if (key.equalsIgnoreCase(FLD_CODIIMPL)){
					if (tabImpl==null) tabImpl=new TabImplemento();
					// e.g. company 10 followed by implement 205 looks up implement 205 under
					// company 10 and stores "205 - " followed by that description.
					codigo = value+" - "+tabImpl.getDescricao(DBLavagem.codiEmpr, value);
				}
				else{
					codigo="";

				}
				
				consulta.put(key,codigo);
			}
		}
		
		return substituirValor;
	}
	
	///////////////////////////////////
	
	
	
	/**
	 * Construtor a partir de um Parcel.
	 * 
	 * @param parcel - Objeto Parcel
	 */
	private DBLavagem(Parcel parcel){
		super(parcel);
	}
	
	/**
	 * createFromParcel builds a new instance with the default columns and connection; it reads
	 * nothing from the source parcel.
	 */
	public static final Parcelable.Creator<DBLavagem> CREATOR = new Parcelable.Creator<DBLavagem>() {
		@Override
		public DBLavagem createFromParcel(Parcel source){
			return new DBLavagem();
		}
		@Override
		public DBLavagem[] newArray(int size){
			return new DBLavagem[size];
		}
	};

	@Override
	public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta dados) {
		return null;
	}




	@Override
	public Impressao getImpressao(DadosConsulta consulta) {
		return null;
	}




	@Override
	public DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta consulta) {
		return null;
	}
}
