/*
 * Stores a document's item rows in the MANUTENCAO_LB SQLite table through the shared DBTab base.
 * getContentValues turns a map of numeric field keys into column values. It stamps the document
 * number, a fresh dash-free UUID in HASH_ID and zeroed ENVIO and VALIDA flags, then fills defaults
 * for FRASCO, TIPO and VALOR. Rows are read back in two ways: recuperaRegistroTransmissao picks
 * columns per transmission type for the base's getItemTransmissao queries, and
 * getListaFichaManutencaoLB maps every row of one document to item objects.
 */
package br.com.selsaren.IP.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.model.FichaManutencaoItemLB;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.online.EstruturaFichaTransmissao;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class DBManutencaoLB extends DBTab {

	public static final  String DB_MANUTENCAO_LB = "MANUTENCAO_LB";
	public static final String FLD_DOCUMENTO = "DOCUMENTO";
	public static final String FLD_TIPO = "TIPO";
	public static final String FLD_CODICOMP = "CODICOMP";
	public static final String FLD_CODIMATE = "CODIMATE";
	public static final String FLD_QTD = "QTD";
	public static final String FLD_FRASCO = "FRASCO";
	public static final String FLD_FRASCO_INFO = "FRASCO_INFO";
	public static final String FLD_CODICAMA = "CODICAMA";
	public static final String FLD_OBS = "OBSERVACAO";
	public static final String FLD_VALOR = "VALOR";

	public static final String FLD_SA_EMPRESA = "SA_EMPRESA";
	public static final String FLD_SA_NUMEDOCU = "SA_NUMEDOCU";
	public static final String FLD_SA_CODIMASL = "SA_CODIMASL";
	public static final String FLD_CODIJUOL = "CODIJUOL";
	public static final String FLD_HASH_ID = "HASH_ID";
	
	public static final String FLD_ID = "ID";

	
	/**
	 * Column list handed to the DBTab constructor, ending with the base's ENVIO and VALIDA columns
	 * that the create script appends through DEFINICAO_COLUNAS_ENVIO.
	 */
	public static final String COLUNAS[] = {
		FLD_ID, FLD_DOCUMENTO, FLD_TIPO, FLD_CODICOMP, FLD_CODIMATE, FLD_QTD, FLD_FRASCO, FLD_FRASCO_INFO, FLD_CODICAMA, FLD_OBS,
		FLD_VALOR, FLD_SA_EMPRESA, FLD_SA_NUMEDOCU, FLD_SA_CODIMASL, FLD_CODIJUOL, FLD_HASH_ID, DBTab.FLD_ENVIO, DBTab.FLD_VALIDA
	};
	
	/**
	 * Adds HASH_ID to an existing MANUTENCAO_LB table that lacks it. The create script below
	 * already declares the column.
	 */
	static final String SCRIPT_DB_MANUTENCAO_LB_ADD_COLUMN_HASH_ID = "ALTER TABLE "+DB_MANUTENCAO_LB+" ADD "+FLD_HASH_ID+" VARCHAR2(50)";

	//Criacao da tabela MANUTENCAO_LB dentro do SQLite
	static final String SCRIPT_DB_MANUTENCAO_LB = 
		"CREATE TABLE IF NOT EXISTS "+DB_MANUTENCAO_LB+" ( "+
				FLD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
				FLD_DOCUMENTO+" INTEGER, "+
				"     "+FLD_TIPO+" INTEGER(1), "+
				"  "+FLD_CODICOMP+" INTEGER(5), "+
				"  "+FLD_CODIMATE+" INTEGER(8), "+
				"  "+FLD_QTD+" VARCHAR2(10),"+
				" "+FLD_FRASCO+" INTEGER(6), "+
				"  "+FLD_FRASCO_INFO+" VARCHAR2(30),"+ 
				" "+FLD_CODICAMA+" INTEGER(5), "+
				"  "+FLD_OBS+" VARCHAR2(80),"+
				" "+FLD_VALOR+" VARCHAR2(12),"+ 
				" "+FLD_SA_EMPRESA + " VARCHAR2(5),"+
				" "+FLD_SA_NUMEDOCU + " INTEGER(4),"+
				" "+FLD_SA_CODIMASL + " INTEGER(4),"+
				" "+FLD_CODIJUOL + " INTEGER(5),"+
				" "+FLD_HASH_ID +" VARCHAR2(50)" +
				", " + DEFINICAO_COLUNAS_ENVIO +
				"); ";
	
	
	private DBManutencaoLB(DBConnection sql, String name, String[] colunas) {
		super(sql, name,  colunas);
	}

	private DBManutencaoLB(DBConnection sql,String [] colunas) {
		this(sql,DB_MANUTENCAO_LB, colunas);
	}
	
	public DBManutencaoLB(DBConnection sql) {
		this(sql, COLUNAS);
	}
	
	/**
	 * Opens the table on the connection that DBConnection.getInstance returns for the IP schema
	 * definition.
	 */
	public DBManutencaoLB() {
		this(DBConnection.getInstance(new DBSqlDDL_IP()));
	}
	

	@Override
	public ContentValues getContentValues(long codigo, Hashtable<String, String> valores) {
		ContentValues cv = new ContentValues();
		cv.put(FLD_DOCUMENTO, codigo);
		cv.put(FLD_HASH_ID, UUID.randomUUID().toString().replace("-", ""));
		cv.put(FLD_ENVIO, 0);
		cv.put(FLD_VALIDA, 0);
		for (Enumeration<String> chaves = valores.keys(); chaves.hasMoreElements(); ) {
			String chave = chaves.nextElement();
			String info = valores.get(chave);
			configuraValorAtributo(cv, Integer.parseInt(chave), info);
		}
		// Runs after the loop because the defaults depend on which columns the map actually set.
		configuraValorAtributoEspecial(cv);
		return cv;
	}


	@Override
	public int[] recuperaSequenciaCamposValidacao() {
		return new int[] {0,1,2,3,4,7,8,22,31,39};
	}

	/**
	 * Maps one numeric field key to its column. Since Hashtable keys are unique, each column is
	 * written at most once per call.
	 */
	private void configuraValorAtributo(ContentValues cv, int chave, String info) {


		switch (chave) {
		case Global.LB_COMPARTIMENTO:
			configureContentValue(cv,FLD_CODICOMP,info);
			break;
		case Global.LB_MANUT:
			configureContentValue(cv,FLD_TIPO,info);
			break;
		case Global.LB_LUBRIFICANTE:
			configureContentValue(cv,FLD_CODIMATE,info);
			break;
		case Global.LB_QTD:
			configureContentValue(cv,FLD_QTD,info);
			break;
		case Global.LB_AMOSTRA:
			configureContentValue(cv,FLD_FRASCO,info);
			break;
		case Global.LB_CAUSA:
			configureContentValue(cv,FLD_CODICAMA,info);
			break;

		case Global.LB_AMOSTRA_INFO:
			configureContentValue(cv,FLD_FRASCO_INFO,info);
			break;
		case Global.LB_VALOR:
			configureContentValue(cv,FLD_VALOR,info);
			break;

		case Global.LB_JUSTIFICA_OLEO:
			configureContentValue(cv,FLD_CODIJUOL,info);
			break;
		case Global.LB_OBS:
			configureContentValue(cv,FLD_OBS,info);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Worked example: FRASCO "  " and FRASCO_INFO "A12" gives FRASCO "1", while a missing FRASCO
	 * with no FRASCO_INFO gives "0". A null or absent TIPO becomes "3". VALOR becomes "0" only
	 * when the key is present with a null value; an absent VALOR stays absent.
	 */
	private void configuraValorAtributoEspecial(ContentValues cv) {
		boolean possuiFrasco = false;
		if(cv.containsKey(FLD_FRASCO)){
			String frasco = cv.getAsString(FLD_FRASCO);
			if(frasco == null || frasco.trim().isEmpty()){
				cv.remove(FLD_FRASCO);
			}else{
				possuiFrasco = true;
			}
		}
		// Also reached when the block above has just removed a blank FRASCO, so a blank value is
		// replaced by the 0/1 flag.
		if(!cv.containsKey(FLD_FRASCO)){
			String frascoInfo = cv.getAsString(FLD_FRASCO_INFO);
			if(frascoInfo != null && !frascoInfo.trim().isEmpty()){
				possuiFrasco = true;
			}
			configureContentValue(cv,FLD_FRASCO,possuiFrasco ? "1" : "0");
		}
		if(cv.containsKey(FLD_TIPO)){
			if(cv.get(FLD_TIPO) == null){
				cv.remove(FLD_TIPO);
			}
		}
		if(!cv.containsKey(FLD_TIPO)){
			configureContentValue(cv,FLD_TIPO,"3");
		}
		// The remove before re-adding clears the null entry so that configureContentValue writes
		// "0" into a key that is now absent.
		if(cv.containsKey(FLD_VALOR)){
			if(cv.getAsString(FLD_VALOR) == null){
				cv.remove(FLD_VALOR);
				configureContentValue(cv,FLD_VALOR,"0");
			}
		}
	}



	@Override
	public RegistroTransmissao recuperaRegistroTransmissao(int tipoConsTrans,Cursor c) {
		Vector <Object> colunas = new Vector<Object>();
		// Type 4 reads only ID, 1 and 2 read ID, CODICOMP and HASH_ID, and 0 reads every data
		// column, OBSERVACAO last. Any other type returns an empty vector. The add order is the
		// column order handed on.
		if(tipoConsTrans == 4){
			colunas.addElement(c.getString(c.getColumnIndex(FLD_ID)));
		}else if(tipoConsTrans == 1 || tipoConsTrans == 2){
			colunas.addElement(c.getString(c.getColumnIndex(FLD_ID)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_CODICOMP)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_HASH_ID)));
		}else if(tipoConsTrans == 0){
			colunas.addElement(c.getString(c.getColumnIndex(FLD_ID)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_TIPO)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_CODICOMP)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_CODIMATE)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_QTD)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_FRASCO)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_CODICAMA)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_FRASCO_INFO)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_VALOR)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_SA_EMPRESA)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_SA_NUMEDOCU)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_SA_CODIMASL)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_CODIJUOL)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_HASH_ID)));
			colunas.addElement(c.getString(c.getColumnIndex(FLD_OBS)));
		}
		// Only the column vector is filled; the first two constructor arguments are passed as
		// null.
		return new RegistroTransmissao(null, null, colunas);
	}

	/**
	 * Type 0 makes the base query read every data column for each row of the document.
	 */
	ArrayList<Vector<?>> recuperaFichaEnvio(String codigo){
		return  recuperaFichaTransmissao(codigo,0);
	}
	
	/**
	 * Type 4 reads only the row ID.
	 */
	ArrayList<Vector<?>> recuperaFichaPendenciaEnvio(String codigo){
		return recuperaFichaTransmissao(codigo,4);
	}
	
	/**
	 * The validation flag is used directly as the transmission type, so 1 or 2 reads ID, CODICOMP
	 * and HASH_ID. Any value outside the handled types gives empty column vectors.
	 */
	ArrayList<Vector<?>> recuperaFichaValidacao(String codigo, int valida){
		return recuperaFichaTransmissao(codigo,valida);
	}
	
	private ArrayList<Vector<?>> recuperaFichaTransmissao(String codigo, int tipoRecuperacao){
		
		return getItemTransmissao(FLD_DOCUMENTO, codigo, tipoRecuperacao);
	}
	
	
	/**
	 * Document numbers are collected from the DOCUMENTO column by the base, using the given
	 * retrieval type.
	 */
	ArrayList<String> listaDocumentos(int tipoRecuperacao){
		return getDocumentoEnvio(tipoRecuperacao, FLD_DOCUMENTO);
	}

	@Override
	public void limparDataBase(Context context) throws Exception {
		super.limparDB(context,false);
	}

	@Override
	public void eliminarRegistrosAntigos(int qtd) throws Exception {

	}

	@Override
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoRecuperacaoEstrutura) {
		return null;
	}

	@Override
	public ContentValues getContentValues(Context context, FieldsFicha fieldsFicha, Location location) {
		return null;
	}

	public List<FichaManutencaoItemLB> getListaFichaManutencaoLB(String codDoc){

		List<FichaManutencaoItemLB> itens = new ArrayList<>();

		Cursor c = null;
		try {
			// Null columns selects every column. codDoc is bound as a parameter to the DOCUMENTO
			// filter. With no ORDER BY, the item order follows whatever order SQLite returns.
			c = sql.query(this.tabela,null,"DOCUMENTO = ?",new String[]{codDoc},null,null,null);
			if(c != null){
				while(c.moveToNext()){
					// The constructor takes HASH_ID first, then ID and the remaining columns. This
					// order differs from the table layout, so keep it in step with
					// FichaManutencaoItemLB.
					itens.add(new FichaManutencaoItemLB(
						c.getString(c.getColumnIndex("HASH_ID")),
						c.getString(c.getColumnIndex("ID")),
						c.getString(c.getColumnIndex("DOCUMENTO")),
						c.getString(c.getColumnIndex("TIPO")),
						c.getString(c.getColumnIndex("CODICOMP")),
						c.getString(c.getColumnIndex("CODIMATE")),
						c.getString(c.getColumnIndex("QTD")),
						c.getString(c.getColumnIndex("FRASCO")),
						c.getString(c.getColumnIndex("FRASCO_INFO")),
						c.getString(c.getColumnIndex("CODICAMA")),
						c.getString(c.getColumnIndex("OBSERVACAO")),
						c.getString(c.getColumnIndex("VALOR")),
						c.getString(c.getColumnIndex("CODIJUOL"))
					));
				}
			}
		}finally {
			// The finally block closes the cursor even when building an item throws partway
			// through the loop.
			if(c != null && !c.isClosed()){
				c.close();
			}
		}

		return  itens;

	}


	//------------------------------------------  Parcelable --------------------------------------------------------------------------------------------------------------
	public static final Parcelable.Creator CREATOR = new
			Parcelable.Creator() {
				// Rebuilds an instance from a Parcel. The table state is restored by the
				// DBTab(Parcel) constructor.
				public DBManutencaoLB createFromParcel(Parcel in) {
					return new DBManutencaoLB(in);
				}

				public DBManutencaoLB[] newArray(int size) {
					return new DBManutencaoLB[size];
				}
			};

	private DBManutencaoLB(Parcel p){
		super(p);
	}







}
