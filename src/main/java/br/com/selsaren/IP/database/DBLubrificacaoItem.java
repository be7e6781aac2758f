/*
 * Stores and reads the lubrication items that belong to one parent document in the
 * LUBRIFICACAO_ITEM table. An insert map is built from a Hashtable whose keys are numeric field
 * codes: a switch turns each code into a column, and then defaults are filled in for FRASCO and
 * TIPO. Rows are read back by DOCUMENTO, either as FichaLubrificacaoItem objects or as
 * operation-specific value vectors for transmission. The list queries are delegated to DBTab
 * helpers keyed on DOCUMENTO. Every constructor ends in the DBTab constructor, given the table
 * name and COLUNAS.
 */
package br.com.selsaren.IP.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.model.FichaLubrificacaoItem;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.online.EstruturaFichaTransmissao;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

public class DBLubrificacaoItem extends DBTab{

    /**
     * Table name shared by the create and alter scripts and passed to DBTab by the constructors.
     */
    public final static String DB_LUBRIFICACAO_ITEM = "LUBRIFICACAO_ITEM";

    public static final String FLD_ID = "ID";
    public static final String FLD_DOCUMENTO = "DOCUMENTO";
    public static final String FLD_TIPO = "TIPO";
    public static final String FLD_CODICOMP = "CODICOMP";
    public static final String FLD_CODIMATE = "CODIMATE";
    public static final String FLD_QTD = "QTD";
    public static final String FLD_FRASCO = "FRASCO";
    public static final String FLD_CODICAMA = "CODICAMA";
    public final static String FLD_HASH_ID = "HASH_ID";

    /**
     * Column set handed to DBTab; FLD_ENVIO and FLD_VALIDA come from DBTab, and getContentValues
     * sets both to 0.
     */
    public static final String[] COLUNAS = {
            FLD_ID, FLD_DOCUMENTO, FLD_TIPO, FLD_CODICOMP, FLD_CODIMATE, FLD_QTD, FLD_FRASCO, FLD_CODICAMA, FLD_HASH_ID, FLD_ENVIO, FLD_VALIDA
    };

    /**
     * DEFINICAO_COLUNAS_ENVIO comes from DBTab, so the sending and validation columns follow
     * HASH_ID in the created table.
     */
    static final String SCRIPT_DB_LUBRIFICACAO_ITEM = "CREATE TABLE " + DB_LUBRIFICACAO_ITEM + " ( " +
            DBLubrificacaoItem.FLD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            DBLubrificacaoItem.FLD_DOCUMENTO + " INTEGER, " +
            DBLubrificacaoItem.FLD_TIPO + " INTEGER(1), " +
            DBLubrificacaoItem.FLD_CODICOMP + " INTEGER(5), " +
            DBLubrificacaoItem.FLD_CODIMATE + " INTEGER(8), " +
            DBLubrificacaoItem.FLD_QTD + " VARCHAR2(10), " +
            DBLubrificacaoItem.FLD_FRASCO + " INTEGER(6), " +
            DBLubrificacaoItem.FLD_CODICAMA + " INTEGER(5), " +
            DBLubrificacaoItem.FLD_HASH_ID + " VARCHAR2(50), " + DEFINICAO_COLUNAS_ENVIO + "); ";

    /**
     * Adds HASH_ID to an existing table; SQLite rejects the statement if the column is already
     * there.
     */
    public static final String SCRIPT_DB_LUBRIFICACAO_ITEM_ADD_COLUMN_HASH_ID = "ALTER TABLE " + DB_LUBRIFICACAO_ITEM + " ADD " + FLD_HASH_ID + " VARCHAR2(50)";

    private DBLubrificacaoItem(DBConnection dbc, String tabela, String[] colunas) {
        super(dbc, tabela, colunas);
    }

    private DBLubrificacaoItem(DBConnection dbc, String colunas[]) {
        this(dbc, DB_LUBRIFICACAO_ITEM, colunas);
    }

    public DBLubrificacaoItem(DBConnection dbc) {
        this(dbc, COLUNAS);
    }

    /**
     * Opens its connection through DBConnection.getInstance with a new DBSqlDDL_IP, then takes the
     * same path as the DBConnection constructor.
     */
    public DBLubrificacaoItem() {
        this(DBConnection.getInstance(new DBSqlDDL_IP()));
    }

    /**
     * Builds the insert values for one item under parent id: DOCUMENTO is the id, HASH_ID is a
     * random UUID with its four hyphens stripped (36 - 4 = 32 characters), and ENVIO and VALIDA
     * start at 0. Every key must be a decimal integer string, or Integer.parseInt throws
     * NumberFormatException. Codes that no case matches are ignored.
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

        // Runs after the loop so the defaults only cover columns that the Hashtable left missing
        // or null.
        configuraValorAtributoEspecial(cv);
        return cv;
    }

    /**
     * Maps one Global LB_ code to its column; for example, a key equal to Global.LB_QTD stores its
     * value in QTD. LB_CAUSA writes CODICAMA and then ends at the default break.
     */
    private void configuraValorAtributo(ContentValues cv, int chaveIndice, String valor) {

        switch (chaveIndice) {

            case Global.LB_COMPARTIMENTO:
                configureContentValue(cv, FLD_CODICOMP, valor);
                break;
            case Global.LB_MANUT:
                configureContentValue(cv, FLD_TIPO, valor);
                break;
            case Global.LB_LUBRIFICANTE:
                configureContentValue(cv, FLD_CODIMATE, valor);
                break;
            case Global.LB_QTD:
                configureContentValue(cv, FLD_QTD, valor);
                break;
            case Global.LB_AMOSTRA:
                configureContentValue(cv, FLD_FRASCO, valor);
                break;
            case Global.LB_CAUSA:
                configureContentValue(cv, FLD_CODICAMA, valor);
            default:
                break;
        }
    }

    /**
     * A null value is removed first so that null and missing take the same path. Example: a map
     * holding only the compartment code ends with FRASCO "0" and TIPO "3".
     */
    private void configuraValorAtributoEspecial(ContentValues cv) {
        if (cv.containsKey(FLD_FRASCO) && cv.get(FLD_FRASCO) == null) {
            cv.remove(FLD_FRASCO);
        }
        if (!cv.containsKey(FLD_FRASCO)) {
            configureContentValue(cv, FLD_FRASCO, "0");
        }
        if (cv.containsKey(FLD_TIPO) && cv.get(FLD_TIPO) == null) {
            cv.remove(FLD_TIPO);
        }
        if (!cv.containsKey(FLD_TIPO)) {
            configureContentValue(cv, FLD_TIPO, "3");
        }
    }

    /**
     * Fills a vector for one cursor row, and positions follow the order added. Operation 4 gives
     * ID only; 1 or 2 give ID, CODICOMP and HASH_ID; 0 gives ID, CODICOMP, CODIMATE, TIPO, QTD,
     * FRASCO, CODICAMA and HASH_ID. Any other value gives an empty vector. getColumnIndexOrThrow
     * throws IllegalArgumentException if the cursor lacks a column.
     */
    @Override
    public RegistroTransmissao recuperaRegistroTransmissao(int operacao, Cursor cursor) {

        Vector<String> itemFormulario = new Vector<String>();

        // Kept separate from the chain below; 4 matches none of its tests, so only one branch ever
        // adds values.
        if (operacao == 4) {
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_ID)));
        }

        if (operacao == 1 || operacao == 2) {
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_ID)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODICOMP)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_HASH_ID)));
        } else if (operacao == 0) {
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_ID)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODICOMP)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIMATE)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_TIPO)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_QTD)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_FRASCO)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODICAMA)));
            itemFormulario.addElement(cursor.getString(cursor.getColumnIndexOrThrow(FLD_HASH_ID)));
        }

        return new RegistroTransmissao(null, null, itemFormulario);

    }

    /**
     * Items for one document are selected through the DBTab helper, filtered on DOCUMENTO.
     */
    @Override
    public ArrayList<Vector<?>> recuperaItemTransmissao(String idFicha, int operacao) {
        return getItemTransmissao(FLD_DOCUMENTO, idFicha, operacao);
    }

    /**
     * Document ids for the given operation come from DBTab, read from the DOCUMENTO column.
     */
    @Override
    public ArrayList<String> recuperaDocumentoEnvio(int operacao) {
        return getDocumentoEnvio(operacao, FLD_DOCUMENTO);
    }

    /**
     * Child-table deletions are looked up by DOCUMENTO.
     */
    @Override
    public ArrayList<String> recuperaDocumentoExclusaoDBFilho() {
        return recuperaDocumentoExclusaoDBFilho(FLD_DOCUMENTO);
    }

    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int operacao) {
        return null;
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao() {
        return null;
    }

    /**
     * Selects all columns where DOCUMENTO equals idFicha and builds one item per row, passing
     * HASH_ID first and ID second. Returns an empty list when no row matches.
     */
    public ArrayList<FichaLubrificacaoItem> getListaFichaLubrificacaoItem(String idFicha) {
        ArrayList<FichaLubrificacaoItem> lstFichaLubrificacaoItem = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sql.query(tabela, null, "DOCUMENTO = ?", new String[]{idFicha}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    lstFichaLubrificacaoItem.add(
                            new FichaLubrificacaoItem(
                                    cursor.getString(cursor.getColumnIndexOrThrow(FLD_HASH_ID)),
                                    cursor.getString(cursor.getColumnIndexOrThrow(FLD_ID)),
                                    cursor.getString(cursor.getColumnIndexOrThrow(FLD_DOCUMENTO)),
                                    cursor.getString(cursor.getColumnIndexOrThrow(FLD_TIPO)),
                                    cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODICOMP)),
                                    cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIMATE)),
                                    cursor.getString(cursor.getColumnIndexOrThrow(FLD_QTD)),
                                    cursor.getString(cursor.getColumnIndexOrThrow(FLD_FRASCO)),
                                    cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODICAMA))));
                }
            }
        } finally {
            // Runs in finally, so the cursor is closed even if reading a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lstFichaLubrificacaoItem;
    }

    /**
     * Empty body: this table never removes records by age.
     */
    @Override
    public void eliminarRegistrosAntigos(int diasPermanencia) throws Exception {
    }

    @Override
    public void limparDataBase(Context context) throws Exception {
        // Delegates to DBTab.limparDB with false.
        super.limparDB(context, false);
    }



    /**
     * This overload returns null; inserts go through the Hashtable overload.
     */
    @Override
    public ContentValues getContentValues(Context context, FieldsFicha fields, Location location) {
        return null;
    }


    /* Parcelable	 */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Rebuilds an instance from a Parcel through the private constructor, which leaves
        // restoring to DBTab.
        public DBLubrificacaoItem createFromParcel(Parcel parcel) {
            return new DBLubrificacaoItem(parcel);
        }

        public DBLubrificacaoItem[] newArray(int size) {
            return new DBLubrificacaoItem[size];
        }
    };

    private DBLubrificacaoItem(Parcel p) {
        super(p);
    }

}
