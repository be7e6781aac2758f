/*
 * Stores and reads the filter maintenance items of one parent document in the MANUTENCAO_FT table.
 * getContentValues turns numeric TF_ field codes into columns and stores a null VALOR as zero.
 * getListaFichaManutencaoFT reads rows into FichaManutencaoItemFT objects.
 * recuperaRegistroTransmissao builds per-operation vectors. The package-level send, pending and
 * validation helpers all go through recuperaFichaTransmissao to DBTab.getItemTransmissao, filtered
 * on DOCUMENTO.
 */
package br.com.selsaren.IP.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.model.FichaManutencaoItemFT;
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

public class DBManutencaoFT extends DBTab {

    static final String DB_MANUTENCAO_FT = "MANUTENCAO_FT";

    public static final String FLD_ID = "ID";
    public static final String FLD_DOCUMENTO = "DOCUMENTO";
    public static final String FLD_TIPO = "TIPO";
    public static final String FLD_CODIFILT = "CODIFILT";
    public static final String FLD_CODICAMA = "CODICAMA";
    public static final String FLD_VALOR = "VALOR";
    public final static String FLD_HASH_ID = "HASH_ID";

    public static final String[] COLUNAS = {
            FLD_ID, FLD_DOCUMENTO, FLD_TIPO, FLD_CODIFILT, FLD_CODICAMA, FLD_VALOR, FLD_HASH_ID, FLD_ENVIO, FLD_VALIDA
    };

    /**
     * Uses IF NOT EXISTS, so running it again on an existing table does nothing.
     */
    static final String SCRIPT_DB_MANUTENCAO_FT = "CREATE TABLE IF NOT EXISTS " + DB_MANUTENCAO_FT + " ( " +
            FLD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            FLD_DOCUMENTO + " INTEGER, " +
            FLD_TIPO + " INTEGER(1), " +
            FLD_CODIFILT + " INTEGER(5), " +
            FLD_CODICAMA + " INTEGER(5), " +
            FLD_VALOR + " VARCHAR2(12), " +
            FLD_HASH_ID + " VARCHAR2(50), " +
            DEFINICAO_COLUNAS_ENVIO + " ); ";

    /**
     * Because of NOT NULL DEFAULT '0', SQLite fills VALOR with '0' in rows that already exist.
     */
    static final String SCRIPT_DB_MANUTENCAO_FT_ADD_COLUMN_FLD_VALOR = "ALTER TABLE " + DB_MANUTENCAO_FT + " ADD " + FLD_VALOR + " VARCHAR2(12) NOT NULL DEFAULT '0'";

    /**
     * Adds HASH_ID to an existing table; this fails if the column is already present.
     */
    static final String SCRIPT_DB_MANUTENCAO_FT_ADD_COLUMN_HASH_ID = "ALTER TABLE " + DB_MANUTENCAO_FT + " ADD " + FLD_HASH_ID + " VARCHAR2(50)";


    private DBManutencaoFT(DBConnection dbc, String tabela, String[] colunas) {
        super(dbc, tabela, colunas);
    }

    private DBManutencaoFT(DBConnection dbc, String colunas[]) {
        this(dbc, DB_MANUTENCAO_FT, colunas);
    }

    public DBManutencaoFT(DBConnection dbc) {
        this(dbc, COLUNAS);
    }

    public DBManutencaoFT() {
        this(DBConnection.getInstance(new DBSqlDDL_IP()));
    }

    /**
     * Sets the same base values as the lubrication table: parent id, a 32-character HASH_ID, and
     * ENVIO and VALIDA at 0. Keys must parse as integers, and unmatched codes are skipped. Only
     * VALOR gets special handling afterwards.
     */
    @Override
    public ContentValues getContentValues(long id, Hashtable<String, String> valores) {
        ContentValues cv = new ContentValues();

        cv.put(FLD_DOCUMENTO, id);
        cv.put(FLD_HASH_ID, UUID.randomUUID().toString().replace("-",""));
        cv.put(FLD_ENVIO, 0);
        cv.put(FLD_VALIDA, 0);

        Enumeration<String> keys = valores.keys();
        int chaveIndice;
        String chave, valor;

        while (keys.hasMoreElements()) {
            chave = keys.nextElement();
            valor = valores.get(chave);
            chaveIndice = Integer.parseInt(chave);
            configuraValorAtributo(cv, chaveIndice, valor);
        }

        configuraValorAtributoEspecial(cv);

        return cv;
    }

    /**
     * Maps TF_FILTRO to CODIFILT, TF_MANUT to TIPO, TF_VALOR to VALOR and TF_CAUSA to CODICAMA.
     */
    private void configuraValorAtributo(ContentValues cv, int chaveIndice, String valor) {

        switch (chaveIndice) {

            case Global.TF_FILTRO:
                configureContentValue(cv, FLD_CODIFILT, valor);
                break;
            case Global.TF_MANUT:
                configureContentValue(cv, FLD_TIPO, valor);
                break;
            case Global.TF_VALOR:
                configureContentValue(cv, FLD_VALOR, valor);
                break;
            case Global.TF_CAUSA:
                configureContentValue(cv, FLD_CODICAMA, valor);
                break;
            default:
                break;
        }
    }

    /**
     * If the Hashtable has no VALOR code at all, the key stays absent, and the insert leaves the
     * column to the table's own definition.
     */
    private void configuraValorAtributoEspecial(ContentValues cv) {
        // a null VALOR is stored as zero
        if (cv.containsKey(FLD_VALOR) && cv.getAsString(FLD_VALOR) == null) {
            cv.remove(FLD_VALOR);
            configureContentValue(cv, FLD_VALOR, "0");
        }
    }

    /**
     * Operation 4 gives ID; 1 or 2 give ID, CODIFILT and HASH_ID; 0 gives ID, TIPO, CODIFILT,
     * CODICAMA, VALOR and HASH_ID. TIPO comes before the code column here, unlike the lubrication
     * vector. Any other operation yields an empty vector.
     */
    public RegistroTransmissao recuperaRegistroTransmissao(int operacao, Cursor cursor) {

        Vector<String> itemFormulario = new Vector<String>();

        if (operacao == 4) {
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndex(FLD_ID)));
        } else if (operacao == 1 || operacao == 2) {
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndex(FLD_ID)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIFILT)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndex(FLD_HASH_ID)));
        } else if (operacao == 0) {
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndex(FLD_ID)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndex(FLD_TIPO)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIFILT)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODICAMA)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndex(FLD_VALOR)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndex(FLD_HASH_ID)));
        }

        return new RegistroTransmissao(null, null, itemFormulario);
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao() {
        // Returns the same ten codes, in a fresh array on each call.
        return new int[] {0, 1, 2, 3, 4, 7, 8, 22, 31, 39};
    }

    ArrayList<Vector<?>> recuperaFichaEnvio(String idFicha) {
        // Fetches a document's items with operation 0, the full-row layout.
        return recuperaFichaTransmissao(idFicha, 0);
    }

    ArrayList<Vector<?>> recuperaFichaPendenciaEnvio(String idFicha) {
        // Fetches with operation 4, which carries only each item's ID.
        return recuperaFichaTransmissao(idFicha, 4);
    }

    ArrayList<Vector<?>> recuperaFichaValidacao(String idFicha, int tipoEnvio) {
        // Passes the caller's tipoEnvio straight through as the operation.
        return recuperaFichaTransmissao(idFicha, tipoEnvio);
    }

    private ArrayList<Vector<?>> recuperaFichaTransmissao(String idFicha, int tipoEnvio) {
        // The single path by which the three helpers above reach DBTab, filtered on DOCUMENTO.
        return getItemTransmissao(FLD_DOCUMENTO, idFicha, tipoEnvio);
    }

    ArrayList<String> listaDocumentos(int operacao) {
        // Lists document ids for an operation using the DOCUMENTO column.
        return getDocumentoEnvio(operacao, FLD_DOCUMENTO);
    }

    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int operacao) {
        // No transmission structure is defined for this table.
        return null;
    }

    @Override
    public void eliminarRegistrosAntigos(int diasPermanencia) throws Exception {
    }

    @Override
    public void limparDataBase(Context context) throws Exception {
        // Delegates clearing to DBTab.limparDB with false.
        super.limparDB(context, false);
    }



   /**
    * Queries all columns where DOCUMENTO matches and builds one FichaManutencaoItemFT per row,
    * passing HASH_ID first and VALOR last. The cursor is closed in finally, and the list is empty
    * when nothing matches.
    */
   public List<FichaManutencaoItemFT> getListaFichaManutencaoFT(String idFicha) {
        List<FichaManutencaoItemFT> lstFichaManutencao = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sql.query(tabela, null, "DOCUMENTO = ?", new String[]{idFicha}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    lstFichaManutencao.add(new FichaManutencaoItemFT(
                            cursor.getString(cursor.getColumnIndex(FLD_HASH_ID)),
                            cursor.getString(cursor.getColumnIndex(FLD_ID)),
                            cursor.getString(cursor.getColumnIndex(FLD_DOCUMENTO)),
                            cursor.getString(cursor.getColumnIndex(FLD_TIPO)),
                            cursor.getString(cursor.getColumnIndex(FLD_CODIFILT)),
                            cursor.getString(cursor.getColumnIndex(FLD_CODICAMA)),
                            cursor.getString(cursor.getColumnIndex(FLD_VALOR))));
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lstFichaManutencao;
    }


    @Override
    public ContentValues getContentValues(Context context, FieldsFicha fields, Location location) {
        return null;
    }


	/*
     * Parcelable
	 */

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Rebuilds from a Parcel through the private constructor below.
        public DBManutencaoFT createFromParcel(Parcel parcel) {
            return new DBManutencaoFT(parcel);
        }

        public DBManutencaoFT[] newArray(int size) {
            return new DBManutencaoFT[size];
        }
    };

    private DBManutencaoFT(Parcel p) {
        // All Parcel restoring is done by DBTab.
        super(p);
    }

}
