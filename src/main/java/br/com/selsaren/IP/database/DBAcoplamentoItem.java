/*
 * Stores rows of the ACOPLAMENTO_ITEM table, each linking a document id to one fleet equipment
 * (species, company, equipment number and equipment id). Rows are built as ContentValues in one of
 * two ways, and both start with ENVIO and VALIDA set to 0. The first takes a map of numbered
 * fields and resolves it through TabFrota.carregaFrota. The second takes a Frota directly.
 * Transmission, count and cleanup calls hand off to DBTab helpers, with DOCUMENTO as the key
 * column. getListIDFrotaAcopladaByDoc reads back the equipment ids attached to a document.
 */
package br.com.selsaren.IP.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.model.Frota;
import br.com.selsaren.IP.table.TabFrota;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.online.EstruturaFichaTransmissao;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DBAcoplamentoItem extends DBTab {
	
	// DECLARAÇÕES ÚNICAS
	public static final String DB_ACOPLAMENTO_ITEM = "ACOPLAMENTO_ITEM";
	
	public static final String FLD_ID = "ID";
	public static final String FLD_DOCUMENTO = "DOCUMENTO";
	public static final String FLD_IDEQUI = "FROTA_IDEQUI";
	public static final String FLD_CODIESPE = "FROTA_CODIESPE";
	public static final String FLD_CODIEMPR = "FROTA_CODIEMPR";
	public static final String FLD_NUMEEQUI = "FROTA_NUMEEQUI";
	
	/**
	 * Default column set used by the one-argument constructor; FLD_ENVIO and FLD_VALIDA come from
	 * DBTab.
	 */
	public static final String[] COLUNAS = {
		FLD_ID,
		FLD_DOCUMENTO,
		FLD_IDEQUI,
		FLD_CODIESPE,
		FLD_CODIEMPR,
		FLD_NUMEEQUI,
		FLD_ENVIO,
		FLD_VALIDA
	};
	
	/**
	 * The column list ends with a comma before DEFINICAO_COLUNAS_ENVIO, so that DBTab fragment
	 * supplies the last column definitions before " ); ".
	 */
	public static final String SCRIPT_DB_ACOPLAMENTO_ITEM =
		"CREATE TABLE "+DB_ACOPLAMENTO_ITEM+" ("+
			" "+FLD_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
			" "+FLD_DOCUMENTO+" INTEGER, "+
			" "+FLD_IDEQUI+" INTEGER(5), "+
			" "+FLD_CODIESPE+" INTEGER(1), "+
			" "+FLD_CODIEMPR+" INTEGER(5), "+
			" "+FLD_NUMEEQUI+" VARCHAR2(10), "+
			""+DEFINICAO_COLUNAS_ENVIO+
		" ); ";
	//FIM DECLARAÇÕES ÚNICAS
	
	// CONSTRUTORES ÚNICOS

	protected DBAcoplamentoItem(DBConnection sql, String tabela, String[] colunas) {
		super(sql, tabela, colunas);
	}

	public DBAcoplamentoItem(DBConnection sql, String[] colunas) {
		this(sql, DB_ACOPLAMENTO_ITEM, colunas);
	}
	
	public DBAcoplamentoItem(DBConnection sql) {
		this(sql, COLUNAS);
	}
	
	public DBAcoplamentoItem() {
		// The no-argument form gets its connection from DBConnection.getInstance, passing a new
		// DBSqlDDL_IP.
		this(DBConnection.getInstance(new DBSqlDDL_IP()));
	}
	
	// FIM CONSTRUTORES ÚNICOS
	
	// Métodos Transferidos
	
	@Override
	public ContentValues getContentValues(Context context, FieldsFicha fields, Location location) {
		// Returns null, so a FieldsFicha yields no row for this table; rows come only from the two
		// overloads below.
		return null;
	}

	@Override
	public ContentValues getContentValues(long iddoc, Hashtable<String, String> htcolumns) {
		ContentValues contentvalues = new ContentValues();

		contentvalues.put(FLD_DOCUMENTO, iddoc);
		contentvalues.put(FLD_ENVIO, 0);
		contentvalues.put(FLD_VALIDA, 0);
		
		// Each key must be a numeric string, since Integer.parseInt throws NumberFormatException
		// otherwise and nothing here catches it; codes not matched by configuraValorAtributo are
		// ignored.
		Enumeration<String> enumerator = htcolumns.keys();
		while(enumerator.hasMoreElements()) {
			String strIdColumn = enumerator.nextElement();
			String strValue = htcolumns.get(strIdColumn);
			
			this.configuraValorAtributo(contentvalues, Integer.parseInt(strIdColumn), strValue);
		}

		// Runs after the whole map is applied because it needs all three fleet values. For
		// example, species "1", company "5" and number "123" are passed to
		// carregaFrota("1","5","123"), and the loaded Frota then overwrites those three columns
		// and adds IDEQUI. A code absent from the map reaches carregaFrota as null, because
		// ContentValues.getAsString returns null for a missing key.
		this.configuraValorAtributoEspecial(contentvalues);

		return contentvalues;
	}
	
	/**
	 * Skips the carregaFrota lookup when the caller already holds the Frota.
	 */
	public ContentValues getContentValues(long iddoc, Frota objFrota) {
		ContentValues contentvalues = new ContentValues();

		contentvalues.put(FLD_DOCUMENTO, iddoc);
		contentvalues.put(FLD_ENVIO, 0);
		contentvalues.put(FLD_VALIDA, 0);
		
		this.configuraValorAtributoFrota(contentvalues, objFrota);
		
		return contentvalues;
	}

	// mapeia o código numérico do campo recebido para a coluna da tabela
	private void configuraValorAtributo(ContentValues contentvalues, int idColuna, String strValue) {
		switch (idColuna) {
	        case Global.ACIT_FROTA_ESPE:
	        	this.configureContentValue(contentvalues, FLD_CODIESPE, strValue);
		            break;
			case Global.ACIT_FROTA_EMPR:
				this.configureContentValue(contentvalues, FLD_CODIEMPR, strValue);
				break;
			case Global.ACIT_FROTA:
    			this.configureContentValue(contentvalues, FLD_NUMEEQUI, strValue);
				break;
		}
	}
	
	private void configuraValorAtributoEspecial(ContentValues contentvalues) {
		Frota objFrota = TabFrota.carregaFrota(contentvalues.getAsString(FLD_CODIESPE), contentvalues.getAsString(FLD_CODIEMPR), contentvalues.getAsString(FLD_NUMEEQUI));
		this.configuraValorAtributoFrota(contentvalues, objFrota);
	}
	
	private void configuraValorAtributoFrota(ContentValues contentvalues, Frota objFrota) {
		// Each getter result is turned into text with String.valueOf before configureContentValue
		// stores it under its column.
		this.configureContentValue(contentvalues, FLD_CODIESPE, String.valueOf(objFrota.getCodiEspe()));
		this.configureContentValue(contentvalues, FLD_CODIEMPR, String.valueOf(objFrota.getCodiEmpr()));
		this.configureContentValue(contentvalues, FLD_NUMEEQUI, String.valueOf(objFrota.getNumeEqui()));
		this.configureContentValue(contentvalues, FLD_IDEQUI, String.valueOf(objFrota.getIdEqui()));
	}
	
	@Override
	public RegistroTransmissao recuperaRegistroTransmissao(int tipo, Cursor cursor) {
		Vector<Object> vctDadosSelectItem = new Vector<Object>();
		
		// The vector's length and order depend on tipo. 4 gives one value (ID), 1 or 2 give two
		// (ID twice), and 0 gives six, ending with IDEQUI, CODIESPE, CODIEMPR and NUMEEQUI. Any
		// other tipo gives an empty vector.
		if (tipo == 4) {
			vctDadosSelectItem.addElement(cursor.getString(cursor.getColumnIndex(FLD_ID)));
		} else if (tipo == 1 || tipo == 2) {
			vctDadosSelectItem.addElement(cursor.getString(cursor.getColumnIndex(FLD_ID)));
			vctDadosSelectItem.addElement(cursor.getString(cursor.getColumnIndex(FLD_ID)));
		} else if (tipo == 0) {
			vctDadosSelectItem.addElement(cursor.getString(cursor.getColumnIndex(FLD_ID)));
			vctDadosSelectItem.addElement(cursor.getString(cursor.getColumnIndex(FLD_ID)));
			vctDadosSelectItem.addElement(cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)));
			vctDadosSelectItem.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIESPE)));
			vctDadosSelectItem.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)));
			vctDadosSelectItem.addElement(cursor.getString(cursor.getColumnIndex(FLD_NUMEEQUI)));
		}
		
		// The first two arguments are null, so only the vector carries this row's data.
		return new RegistroTransmissao(null, null, vctDadosSelectItem);
	}
	
	@Override
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipo) {
		return null;
	}
	
	@Override
	public ArrayList<Vector<?>> recuperaItemTransmissao(String strIdDoc, int tipo) {
		// Selects items whose DOCUMENTO column equals strIdDoc, passing tipo through to DBTab.
		return this.getItemTransmissao(FLD_DOCUMENTO, strIdDoc, tipo);
	}
	
	@Override
	public ArrayList<String> recuperaDocumentoEnvio(int tipo) {
		return this.getDocumentoEnvio(tipo, FLD_DOCUMENTO);
	}
	
	@Override
	public ArrayList<String> recuperaDocumentoExclusaoDBFilho() {
		// Points the inherited child-table lookup at the DOCUMENTO column.
		return super.recuperaDocumentoExclusaoDBFilho(FLD_DOCUMENTO);
	}
	
	// FIM Métodos Transferidos

	@Override
	public void limparDataBase(Context context) throws Exception {
		// Passes false as the second argument of the inherited limparDB.
		super.limparDB(context, false);
	}

	@Override
	public int[] recuperaSequenciaCamposValidacao() {
		// Returns null, giving no validation field order for this table.
		return null;
	}

	@Override
	public void eliminarRegistrosAntigos(int diasRetencao) throws Exception {
	}
	
	// MÉTODOS ESPECÍFICOS ÚNICOS
	
	@Override
	public int getQtdItemTransmissao(String strIDDocumento) {
    	// Counts the rows whose DOCUMENTO equals the given id, bound as a query parameter.
    	return this.getQtdReg(FLD_DOCUMENTO+" = ? ", new String[]{strIDDocumento});
    }
	
	public ArrayList<String> getListIDFrotaAcopladaByDoc(long iddoc){
        String stringSql = null;
        ArrayList<String> arrayIdFrota = new ArrayList<String>();
        Cursor cursor = null;
    	try {
        	stringSql = 
        		FLD_DOCUMENTO+" = ?";
        	// A null column array selects every column, and rows come back ordered by FLD_IDEQUI.
        	cursor = sql.query(tabela, null, stringSql, new String[]{String.valueOf(iddoc)}, null, null, FLD_IDEQUI);
        	if (cursor != null) {
        		while (cursor.moveToNext()) {
        			arrayIdFrota.add(cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)));
				}
			}
		} catch (Exception e) {
			// Any failure returns null rather than a partial list, while no matching rows gives an
			// empty list, so callers must handle both. The finally block still closes the cursor.
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return arrayIdFrota;
    }
	
	/**
	 * Rebuilds instances through the private Parcel constructor, which leaves the restoring of
	 * state to DBTab(Parcel).
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	    public DBAcoplamentoItem createFromParcel(Parcel in) {
	        return new DBAcoplamentoItem(in);
	    }

	    public DBAcoplamentoItem[] newArray(int size) {
	        return new DBAcoplamentoItem[size];
	    }
	};
	
	private DBAcoplamentoItem(Parcel in) {
		super(in);
	}
	
	// FIM MÉTODOS ESPECÍFICOS ÚNICOS
}
