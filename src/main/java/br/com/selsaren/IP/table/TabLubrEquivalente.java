/*
 * Keeps pairs of lubricant and equivalent lubricant material codes in LUBRIFICANTE_EQUIVALENTE.
 * The two script strings create the table and its index; atualizaTabela replaces every row with
 * the pairs from a JSON array, and getLubrificantesEquivalentes reads them back for one lubricant.
 * consistencia checks a pair against both columns, while pesquisa and getDescricao offer no search
 * list or description.
 */
package br.com.selsaren.IP.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.model.LubrEquivalente;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lubricants that may replace a given lubricant (material codes).
 */
public class TabLubrEquivalente extends Tabela {
    private static String TBL_LUBRIFICANTE_EQUIVALENTE = "LUBRIFICANTE_EQUIVALENTE";
    private static String FLD_CODILUBR = "CODILUBR";
    private static String FLD_CODIEQUI = "CODIEQUI";

    /**
     * There is no key or unique constraint, so the same pair can be stored twice; the reader below
     * drops repeats.
     */
    public static String SCRIPT_LUBRIFICANTE_EQUIVALENTE = "CREATE TABLE IF NOT EXISTS " + TBL_LUBRIFICANTE_EQUIVALENTE + " ( " +
            FLD_CODILUBR + " INTEGER(8), " +
            FLD_CODIEQUI + " INTEGER(8) ); ";

    /**
     * The index on CODILUBR serves the lookup by lubricant.
     */
    public static String SCRIPT_LUBRIFICANTE_EQUIVALENTE_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_LUBRIFICANTE_EQUIVALENTE +
            " ON " + TBL_LUBRIFICANTE_EQUIVALENTE + " (" + FLD_CODILUBR + " ASC) ";

    public TabLubrEquivalente() {
        super(new DBSqlDDL_IP(), TBL_LUBRIFICANTE_EQUIVALENTE, new String[] {FLD_CODILUBR, FLD_CODIEQUI});
    }

    /**
     * JSON array of LubrEquivalente {lubrificante, equivalente}.
     */
    @Override
    public void atualizaTabela(Context context, String informacoes) throws Exception {
        try {
            // The delete and the inserts run inside one transaction; a failure throws before
            // commitTransaction, and endTransaction still runs in finally.
            conexao.startTransaction();
            sql.delete(TBL_LUBRIFICANTE_EQUIVALENTE, null, null);
            // The delete has already run, so null, empty, or text starting with '#' leaves the
            // table empty.
            if (informacoes != null && !informacoes.isEmpty() && informacoes.charAt(0) != '#') {
                List<LubrEquivalente> lista = new Gson().fromJson(informacoes, new TypeToken<ArrayList<LubrEquivalente>>() {
                }.getType());
                if (lista != null) {
                    for (LubrEquivalente le : lista) {
                        // Null array elements are skipped; a -1 insert result is treated as
                        // failure and aborts the update.
                        if (le == null) continue;
                        if (sql.insert(TBL_LUBRIFICANTE_EQUIVALENTE, getContent(new String[] {le.getLubrificante(), le.getEquivalente()})) == -1)
                            throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_LUBRIFICANTE_EQUIVALENTE + "]");
                    }
                }
            }
            conexao.commitTransaction();
        } catch (Exception e) {
            // Every failure is rewrapped with the table name; a null message appends
            // "Desconhecido" with no separator, as in "...( LUBRIFICANTE_EQUIVALENTE
            // )Desconhecido".
            throw new Exception(context.getString(R.string.G_E027) + "( " + TBL_LUBRIFICANTE_EQUIVALENTE + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            conexao.endTransaction();
        }
    }

    /**
     * The lubricant itself followed by its equivalents, without repeats. Always a new mutable
     * list; empty only for a null lubricant.
     */
    public ArrayList<String> getLubrificantesEquivalentes(String lubrificante) {
        ArrayList<String> lista = new ArrayList<>();
        if (lubrificante == null) return lista;
        lista.add(lubrificante);

        Cursor cursor = null;
        try {
            // Distinct rows ordered by CODIEQUI; null values are skipped and the contains check
            // also drops an equivalent equal to the lubricant itself. Example: for "10" with rows
            // (10,20), (10,10), (10,20) the result is [10, 20].
            cursor = sql.query(true, TBL_LUBRIFICANTE_EQUIVALENTE, new String[] {FLD_CODIEQUI}, FLD_CODILUBR + " = ?",
                    new String[] {lubrificante}, null, null, FLD_CODIEQUI);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String equi = cursor.getString(0);
                    if (equi != null && !lista.contains(equi)) lista.add(equi);
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even when the query or a read throws.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return lista;
    }

    /**
     * values = {lubricant, equivalent}.
     */
    @Override
    public boolean consistencia(Context context, String[] values) throws Exception {
        return super.consistencia(context, new String[] {FLD_CODILUBR, FLD_CODIEQUI}, values, R.string.IP_LUBREQUIVALENTE);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campo, int tipo, int ordem, ParametrosPesquisa param) {
        // This table has no search list.
        return null;
    }

    @Override
    public String getDescricao(ParametrosPesquisa param) {
        return "";
    }
}
