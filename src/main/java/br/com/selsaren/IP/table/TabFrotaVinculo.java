/*
 * Defines the FROTA_VINCULO table, which links a base equipment id to a coupled equipment id
 * together with a document number, a date and a time, and it reads and writes those links.
 * atualizaTabela replaces the whole table from a JSON array inside one transaction. The lookup
 * methods build a parameterized WHERE clause and hand it to loadFrotaVinculo, which turns cursor
 * rows into FrotaVinculo objects ordered by IDEQUI_BASE. excluiVinculo and insertVinculo change
 * single links without opening a transaction of their own, and the create and index scripts are
 * only exposed here as strings, never executed by this class.
 */
package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.FrotaVinculo;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabFrotaVinculo extends Tabela {

    /**
     * These column names are shared by the create script, the constructor's column list, the query
     * filters and the cursor reads, so a change here reaches all of them.
     */
    public static String TBL_FROTA_VINCULO = "FROTA_VINCULO";
    public static String FLD_IDEQUI_BASE = "IDEQUI_BASE";
    public static String FLD_IDEQUI_VINC = "IDEQUI_VINC";
    public static String FLD_VINC_DOCU = "VINC_DOCU";
    public static String FLD_VINC_DATA = "VINC_DATA";
    public static String FLD_VINC_HORA = "VINC_HORA";

    //@formatter:off
    public static String SCRIPT_FROTA_VINCULO = "CREATE TABLE " + TBL_FROTA_VINCULO + " ( " + 
        FLD_IDEQUI_BASE + " INTEGER(10), " + 
        FLD_IDEQUI_VINC + " INTEGER(10), " + 
        FLD_VINC_DOCU + " INTEGER(10), " + 
        FLD_VINC_DATA + " VARCHAR2(10)," + 
        FLD_VINC_HORA + " VARCHAR2(5) " +  
        " ); ";        
    
    /**
     * Each id column gets its own index because the lookups filter on IDEQUI_BASE or IDEQUI_VINC
     * alone, or on both combined with OR or AND.
     */
    public static String SCRIPT_FROTA_VINCULO_INDEX_FLD_IDEQUI_BASE = 
    		"CREATE INDEX IF NOT EXISTS " + "IDX_" + TBL_FROTA_VINCULO + "_IDEQUI_BASE" + " ON " + TBL_FROTA_VINCULO + " ( " + 
            FLD_IDEQUI_BASE + " ASC)";
    
    public static String SCRIPT_FROTA_VINCULO_INDEX_FLD_IDEQUI_VINC = 
    		"CREATE INDEX IF NOT EXISTS " + "IDX_" + TBL_FROTA_VINCULO + "_IDEQUI_VINC" + " ON " + TBL_FROTA_VINCULO + " ( " + 
            FLD_IDEQUI_VINC + " ASC)";
    
    //@formatter:on

    public TabFrotaVinculo() {
        // The value arrays built in atualizaTabela and insertVinculo list their fields in this
        // same column order.
        super(new DBSqlDDL_IP(), TBL_FROTA_VINCULO, new String[]{FLD_IDEQUI_BASE, FLD_IDEQUI_VINC, FLD_VINC_DOCU, FLD_VINC_DATA, FLD_VINC_HORA});
    }

    @Override
    public void atualizaTabela(Context pactContext, String json) throws Exception {
        try {
            // The delete, every insert and the commit share one transaction; any exception before
            // commitTransaction skips the commit, and endTransaction in finally still closes the
            // transaction.
            conexao.startTransaction();
            sql.delete(TBL_FROTA_VINCULO, null, null);
            // For null, empty or text starting with '#', parsing is skipped and the emptied table
            // is committed, so such input leaves zero rows.
            if (json != null && !json.isEmpty() && json.charAt(0) != '#') {
                List<FrotaVinculo> frotaVinculo;

                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                Type tipo = new TypeToken<ArrayList<FrotaVinculo>>() {
                }.getType();
                // Gson returns null for a JSON null literal, which the next check treats the same
                // as an empty array.
                frotaVinculo = gson.fromJson(json, tipo);

                if (frotaVinculo != null && !frotaVinculo.isEmpty()) {
                    for (FrotaVinculo vinculo : frotaVinculo) {
                        // Null array elements, such as from "[null, {...}]", are skipped instead
                        // of inserted as empty rows.
                        if (vinculo != null) {
                            String[] dados = {vinculo.getIdEquiBase(), vinculo.getIdEquiVinc(), vinculo.getVincDocu(), vinculo.getVincData(), vinculo.getVincHora()};

                            // One insert returning -1 aborts the whole load, and the catch below
                            // rewraps the exception.
                            if (sql.insert(tabela, getContent(dados)) == -1)
                                throw new Exception(pactContext.getString(R.string.G_E015) + " [" + tabela + "]");
                        }
                    }
                }

                conexao.commitTransaction();
            } else {
                conexao.commitTransaction();
            }
        } catch (Exception ex) {
            // The message is G_E027 followed by the table name and " - " plus the cause's message;
            // when the cause has no message, "Desconhecido" is appended without the dash.
            throw new Exception(pactContext.getString(R.string.G_E027) + " ( " + TBL_FROTA_VINCULO + " ) " + (ex.getMessage() != null ? " - " + ex.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context pactContext, String[] pastrParams) throws Exception {
        // Only the third element is checked, so the array needs at least three entries; a non-null
        // value there passes regardless of the other entries.
        if (pastrParams != null && pastrParams[2] != null) {
            return true;
        } else
            throw new Exception(pactContext.getString(R.string.G_E004) + ", " + pactContext.getString(R.string.G_C016));
    }

    @Override
    public List<HashMap<String, String>> configuraLista(Cursor pactCursor) {
        return null;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa pesquisa) {
        return null;
    }

    private String getDescricao(String pid1, String pid2, String vinc_data) {
        return "";
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        return "";
    }

    /*
     * Se a frota for acoplada retorna dados da base, senão retorna null
     */
    public FrotaVinculo carregaFrotaAcopladaByID(String pstrID) {
        // Returns the first row, in IDEQUI_BASE order, whose coupled id equals pstrID; it stays
        // null for an empty id, for no match or for a failed query.
        FrotaVinculo infBase = null;
        if (pstrID != null && !pstrID.isEmpty()) {
            List<String> lisWhere = new ArrayList<String>();
            String strWhere = FLD_IDEQUI_VINC + " = ? ";
            lisWhere.add(pstrID);

            String[] arrWhere = new String[lisWhere.size()];
            lisWhere.toArray(arrWhere);

            List<FrotaVinculo> lisData = loadFrotaVinculo(strWhere, arrWhere);
            if (lisData != null && !lisData.isEmpty())
                infBase = lisData.get(0);
        }
        return infBase;
    }

    public ArrayList<FrotaVinculo> getListFrotaAcopladaByFrotaBase(String pstrIdentificadorMovel) {
        // Null means an empty id or a failed query, while an id with no links gives an empty list.
        ArrayList<FrotaVinculo> lisData = null;
        if (pstrIdentificadorMovel != null && !pstrIdentificadorMovel.isEmpty()) {
            List<String> lisWhere = new ArrayList<String>();
            String strWhere = FLD_IDEQUI_BASE + " = ? ";
            lisWhere.add(pstrIdentificadorMovel);

            String[] arrWhere = new String[lisWhere.size()];
            lisWhere.toArray(arrWhere);

            lisData = loadFrotaVinculo(strWhere, arrWhere);
        }
        return lisData;
    }

    public ArrayList<FrotaVinculo> getListFrotaBaseOrAcoplada(String pstrFrotaBase, String pstrFrotaAcoplada) {
        ArrayList<FrotaVinculo> lisData = null;
        // At least one of the two ids must be non-empty, otherwise no query runs and null is
        // returned.
        if ((pstrFrotaBase != null && !pstrFrotaBase.isEmpty()) || (pstrFrotaAcoplada != null && !pstrFrotaAcoplada.isEmpty())) {
            StringBuilder strWhere = new StringBuilder();
            String strFrotaBase = null;
            String strFrotaAcoplada = null;
            List<String> lisWhere = new ArrayList<String>();

            if (pstrFrotaBase != null && !pstrFrotaBase.isEmpty()) {
                strFrotaBase = FLD_IDEQUI_BASE + " = ? ";
                lisWhere.add(pstrFrotaBase);
            }

            if (pstrFrotaAcoplada != null && !pstrFrotaAcoplada.isEmpty()) {
                strFrotaAcoplada = FLD_IDEQUI_VINC + " = ? ";
                lisWhere.add(pstrFrotaAcoplada);
            }

            // With both ids the clauses are joined by OR; for base "10" and coupled "20" this
            // gives "(IDEQUI_BASE = ? OR IDEQUI_VINC = ? )" with arguments ["10", "20"], whose
            // order follows the order the clauses were appended.
            if (strFrotaBase != null && strFrotaAcoplada != null) {
                strWhere.append("(");
                strWhere.append(strFrotaBase);
                strWhere.append(" OR ");
                strWhere.append(strFrotaAcoplada);
                strWhere.append(")");
            } else if (strFrotaBase != null) {
                strWhere.append(strFrotaBase);
            } else {
                strWhere.append(strFrotaAcoplada);
            }

            String[] arrWhere = new String[lisWhere.size()];
            lisWhere.toArray(arrWhere);

            lisData = loadFrotaVinculo(strWhere.toString(), arrWhere);
        }
        return lisData;
    }

    /**
     * A fresh TabFrotaVinculo supplies the sql handle, so this static helper can serve every
     * lookup method; any exception turns the result into null rather than a partial list.
     */
    private static ArrayList<FrotaVinculo> loadFrotaVinculo(String pstrWhere, String[] parrWhere) {
        ArrayList<FrotaVinculo> lisData = new ArrayList<FrotaVinculo>();
        Cursor cdTemp = null;
        try {
            TabFrotaVinculo tblFrotaVinculo = new TabFrotaVinculo();
            // A null column list selects every column, and rows come back sorted by IDEQUI_BASE.
            cdTemp = tblFrotaVinculo.sql.query(TBL_FROTA_VINCULO, null, pstrWhere, parrWhere, null, null, FLD_IDEQUI_BASE);

            if (cdTemp != null) {
                // Each cursor row becomes one FrotaVinculo; all five columns are read as strings,
                // by name rather than by position.
                while (cdTemp.moveToNext()) {
                    FrotaVinculo frotaVinculo = new FrotaVinculo();

                    frotaVinculo.setIdEquiBase(cdTemp.getString(cdTemp.getColumnIndex(FLD_IDEQUI_BASE)));
                    frotaVinculo.setIdEquiVinc(cdTemp.getString(cdTemp.getColumnIndex(FLD_IDEQUI_VINC)));
                    frotaVinculo.setVincDocu(cdTemp.getString(cdTemp.getColumnIndex(FLD_VINC_DOCU)));
                    frotaVinculo.setVincData(cdTemp.getString(cdTemp.getColumnIndex(FLD_VINC_DATA)));
                    frotaVinculo.setVincHora(cdTemp.getString(cdTemp.getColumnIndex(FLD_VINC_HORA)));

                    lisData.add(frotaVinculo);
                }
            }
        } catch (Exception ex) {
            lisData = null;
        } finally {
            // The cursor is closed in finally, so it is released even when mapping a row throws.
            if (cdTemp != null && !cdTemp.isClosed()) {
                cdTemp.close();
            }
        }
        return lisData;
    }

    public void excluiVinculo(String pstrFrotaBase, String pstrFrotaAcoplada) {
        StringBuilder strWhere = new StringBuilder();
        String strFrotaBase = null;
        String strFrotaAcoplada = null;
        List<String> lisWhere = new ArrayList<String>();

        if (pstrFrotaBase != null && !pstrFrotaBase.isEmpty()) {
            strFrotaBase = FLD_IDEQUI_BASE + " = ? ";
            lisWhere.add(pstrFrotaBase);
        }

        if (pstrFrotaAcoplada != null && !pstrFrotaAcoplada.isEmpty()) {
            strFrotaAcoplada = FLD_IDEQUI_VINC + " = ? ";
            lisWhere.add(pstrFrotaAcoplada);
        }

        // Unlike getListFrotaBaseOrAcoplada, both ids are combined with AND, so only that exact
        // pair is deleted; with one id, every link having that id in its column is deleted.
        if (strFrotaBase != null && strFrotaAcoplada != null) {
            strWhere.append("(");
            strWhere.append(strFrotaBase);
            strWhere.append(" AND ");
            strWhere.append(strFrotaAcoplada);
            strWhere.append(")");
        } else if (strFrotaBase != null) {
            strWhere.append(strFrotaBase);
        } else {
            strWhere.append(strFrotaAcoplada);
        }

        String[] arrWhere = new String[lisWhere.size()];
        lisWhere.toArray(arrWhere);

        sql.delete(TBL_FROTA_VINCULO, strWhere.toString(), arrWhere);
    }

    /**
     * Inserts one link outside any transaction; a null argument does nothing, and a -1 result
     * throws G_E015 with the table name.
     */
    public void insertVinculo(Context pactContext, FrotaVinculo frotaVinculo) throws Exception {
        if (frotaVinculo != null) {
            String[] dados = {frotaVinculo.getIdEquiBase(), frotaVinculo.getIdEquiVinc(), frotaVinculo.getVincDocu(), frotaVinculo.getVincData(), frotaVinculo.getVincHora()};

            if (sql.insert(tabela, getContent(dados)) == -1)
                throw new Exception(pactContext.getString(R.string.G_E015) + " [" + tabela + "]");
        }
    }
}
